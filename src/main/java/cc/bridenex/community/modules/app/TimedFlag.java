package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap.BusEvent;

/**
 * Pairs a timestamp with an on/off flag; both fields are public and mutable.
 */
public class TimedFlag extends BusEvent {
    public long timestamp;
    public boolean enabled;

    public TimedFlag(long timestamp, boolean enabled) {
        this.timestamp = timestamp;
        this.enabled = enabled;
    }
}
