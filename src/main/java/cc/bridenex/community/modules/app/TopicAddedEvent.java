/*
 * Bus event constructed from a TTopic and posted as a signal.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.db.tables.TTopic;

import com.mellevia.Helpers.AppBootstrap;

public class TopicAddedEvent extends AppBootstrap.BusEvent {
    public TopicAddedEvent(TTopic topic) {

    }
}
