/*
 * Bus event pairing a TComment with a list of TMentionUser entries. Both are stored by reference,
 * so subscribers see the same list object the poster built.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TMentionUser;

import com.mellevia.Helpers.AppBootstrap;

import java.util.List;

public class CommentMentionsEvent extends AppBootstrap.BusEvent {
    public TComment comment;
    public List<TMentionUser> mentions;

    public CommentMentionsEvent(TComment comment, List<TMentionUser> mentions) {
        this.comment = comment;
        this.mentions = mentions;
    }
}
