package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap;

/**
 * Bus event carrying one public, mutable long value.
 */
public class LongIdEvent extends AppBootstrap.BusEvent {
    public long value;

    public LongIdEvent(long value) {
        this.value = value;
    }
}
