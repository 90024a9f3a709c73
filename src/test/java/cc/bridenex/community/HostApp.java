package cc.bridenex.community;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import cc.bridenex.community.modules.app.MainApplication_;

import com.google.firebase.FirebaseApp;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.robospice.AppSpiceService;

import communityserver.CommunityServer;

import java.io.IOException;
import java.net.URI;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manifest's MainApplication_, with the host's part done before its start: the stand-in server
 * at the address ApiConfig reads (one per JVM), statics of an earlier start in this JVM cleared,
 * Firebase started as its provider does at process start, and the app's spice service bound
 * (Robolectric binds no service by itself).
 */
public class HostApp extends MainApplication_ {

    @Override
    public void onCreate() {
        try {
            String url = System.getProperty("community.server.url");
            int port = CommunityServer.start(url == null ? 0 : URI.create(url).getPort());
            System.setProperty("community.server.url", "http://127.0.0.1:" + port + "/");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, AppSpiceService.class),
                Robolectric.buildService(AppSpiceService.class, new Intent()).create().get().onBind(null));
        // Last, as building the service runs tasks an earlier test left, which may use the bus.
        ReflectionHelpers.setStaticField(AnalyticsTracker.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        super.onCreate();
    }
}
