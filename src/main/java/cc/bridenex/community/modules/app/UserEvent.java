/*
 * Bus event carrying a user's id and name as public fields.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap;

public class UserEvent extends AppBootstrap.BusEvent {
    public long userId;
    public String userName;

    public UserEvent(long userId, String userName) {

        this.userId = userId;
        this.userName = userName;
    }
}
