/*
 * Bus event carrying a single long value supplied by whoever posts it.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap;

public class CommentDeletedEvent extends AppBootstrap.BusEvent {
    public long value;

    public CommentDeletedEvent(long value) {
        this.value = value;
    }
}
