/*
 * Bus event with no payload, posted only as a signal.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap;

public class DisableUserEvent extends AppBootstrap.BusEvent {
}
