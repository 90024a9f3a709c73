package cc.bridenex.community.modules.topic;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.MyPrefs_;

import com.mellevia.robospice.AppSpiceService;

import communityserver.CommunityServer;

import org.robolectric.Robolectric;

/**
 * The host's part for these tests: a fresh stand-in server, statics an earlier test's start left
 * behind reset, Firebase set up as its provider does at process start, the app's spice service
 * bound (Robolectric starts no service by itself), then MainApplication_'s start (prefs, then the
 * app's own onCreate).
 */
public class DetailsTestApplication extends CommunityApplication {
    /** The stand-in server's port; ApiConfig reads the address once, so one server serves every test. */
    static int port;

    @Override
    public void onCreate() {
        try {
            port = CommunityServer.start(port);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("community.server.url", "http://127.0.0.1:" + port + "/");
        setStatic(com.mellevia.Helpers.AnalyticsTracker.class, "instance");
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        AppSpiceService service = Robolectric.buildService(AppSpiceService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, AppSpiceService.class), service.onBind(new Intent()));
        // What the manifest's FirebaseInitProvider does when the process starts.
        if (com.google.firebase.FirebaseApp.getApps(this).isEmpty())
            com.google.firebase.FirebaseApp.initializeApp(this);
        prefs = new MyPrefs_(this);
        super.onCreate();
    }

    private static void setStatic(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
