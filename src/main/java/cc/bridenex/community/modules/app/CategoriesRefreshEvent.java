/*
 * Bus event carrying no data, posted after the stored category rows are replaced.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap;

public class CategoriesRefreshEvent extends AppBootstrap.BusEvent {
}
