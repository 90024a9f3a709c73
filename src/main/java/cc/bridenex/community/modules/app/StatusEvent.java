/*
 * Bus event built from a topic id and an active flag.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap;

public class StatusEvent extends AppBootstrap.BusEvent {
    public StatusEvent(long topicId,boolean active) {

    }
}
