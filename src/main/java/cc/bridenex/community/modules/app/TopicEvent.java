/*
 * Bus event that hands one TTopic object to its subscribers.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.db.tables.TTopic;

import com.mellevia.Helpers.AppBootstrap;

public class TopicEvent extends AppBootstrap.BusEvent {
    public TTopic topic;

    public TopicEvent(TTopic topic) {
        this.topic = topic;
    }
}
