package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap.BusEvent;

/**
 * Pairs a user's id with whether that user is enabled; both fields are public and mutable.
 */
public class UserEnabledEvent extends BusEvent {
    public long userId;
    public boolean enabled;

    public UserEnabledEvent(long userId, boolean enabled) {
        this.userId = userId;
        this.enabled = enabled;
    }
}
