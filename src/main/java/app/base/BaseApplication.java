/*
 * Sets up the application: it stores the application context in a static field and then starts the
 * shared libraries in a fixed order. The last step applies the API settings that the concrete
 * subclass supplies.
 */
package app.base;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.AppBootstrap;
import com.mellevia.Helpers.FontsOverride;
import com.mellevia.Helpers.RealmHelper;

import org.androidannotations.annotations.EApplication;

@EApplication
public abstract class BaseApplication extends Application {

    protected abstract ApiClient.ApiConfig2 getApiConfig();

    /**
     * Set in onCreate before any library starts. Code without its own context, such as the ban
     * toast, uses it.
     */
    public static Context appContext;

    protected void initLibraries() {
        Utils.init(this);
        FontsOverride.overrideFonts(this);
        AppBootstrap.registerConverters();
        RealmHelper.initRealm(this);
        AnalyticsTracker.initialize(this);
        AppBootstrap.initEventBus();
        AppBootstrap.initFresco(this);
        // Runs last, using the configuration from the subclass's getApiConfig.
        ApiClient.configure(getApiConfig());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        initLibraries();
    }
}
