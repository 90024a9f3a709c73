/*
 * Bus event that carries one TComment object to subscribers as a public field.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.db.tables.TComment;

import com.mellevia.Helpers.AppBootstrap;

public class CommentEvent extends AppBootstrap.BusEvent {
    public TComment comment;

    public CommentEvent(TComment comment) {
        this.comment = comment;
    }
}
