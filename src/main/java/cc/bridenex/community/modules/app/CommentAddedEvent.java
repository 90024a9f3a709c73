/*
 * Bus event carrying one long value, set once at construction.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap;

public class CommentAddedEvent extends AppBootstrap.BusEvent {
    public long value;

    public CommentAddedEvent(long value) {
        this.value = value;
    }
}
