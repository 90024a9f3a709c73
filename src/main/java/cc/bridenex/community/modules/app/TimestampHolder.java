package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap.BusEvent;

/**
 * Carries a single timestamp in a public field that can be reassigned.
 */
public class TimestampHolder extends BusEvent {
    public long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }
}
