package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap.BusEvent;

/**
 * Carries the selected comment's id in a public field that can be reassigned.
 */
public class SelectedCommentEvent extends BusEvent {
    public long commentId;

    public SelectedCommentEvent(long commentId) {
        this.commentId = commentId;
    }
}
