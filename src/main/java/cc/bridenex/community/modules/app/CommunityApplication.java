/*
 * Application class that starts shared services when the process starts and loads reference data
 * from the server into Realm. onCreate turns off Firebase Database disk persistence, initializes
 * mobile ads, and starts a RoboSpice SpiceManager. initData, which SplashActivity calls, then
 * sends the category and country requests through that manager. Each successful response that
 * passes the check goes to an async Realm transaction, which replaces the local table when the
 * response holds objects. initData needs onCreate to have run first, because both loaders use
 * spiceManager.
 */
package cc.bridenex.community.modules.app;

import android.app.Activity;
import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.multidex.MultiDex;

import app.base.BaseApplication;
import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiConfig;
import cc.bridenex.community.api.controllers.CategoriesController;
import cc.bridenex.community.api.response.BaseResponse;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.AppSpiceService;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.SpiceManager;

import java.util.Map;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class CommunityApplication extends BaseApplication {

    /**
     * Injected by AndroidAnnotations; MainApplication_ assigns it in its onCreate before this
     * class's onCreate runs.
     */
    @Pref
    public static MyPrefs_ prefs;
    public static volatile boolean initialized;
    /**
     * Created and started in onCreate and shared by both loaders; it is null until then.
     */
    private SpiceManager spiceManager;
    /**
     * Sets defaults from the remotec XML resource and fetches with a minimum interval of 1000
     * seconds. The fetched values are activated only if the fetch succeeds. The listener is bound
     * to the activity, so it is removed when that activity stops.
     */
    public static void initRemoteConfig(Activity activity) {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remotec);
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetch(1000).addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                mFirebaseRemoteConfig.activate();
            }
        });
    }


    private void loadCountries() {
        Map<String, String> map = new ArrayMap<>();
        ApiClient.getService(CategoriesController.class).getCountries(spiceManager, map, new RequestCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                BaseResponse response = (BaseResponse) result;
                // Only responses that pass checkResponse are saved; others are ignored and not
                // retried.
                if (BaseResponse.checkResponse(response, false, null)) {
                    RealmHelper.executeTransactionAsync(new CountriesSaveTransaction(this, response));
                }
            }
        });
    }

    @Override
    protected ApiClient.ApiConfig2 getApiConfig() {
        return new ApiConfig();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install has to follow super.attachBaseContext, so that the base context exists
        // before the secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseDatabase.getInstance().setPersistenceEnabled(false);
        InterstitialAdManager.initAds(this);
        spiceManager = new SpiceManager(AppSpiceService.class);
        spiceManager.start(this);
    }

    public void initData() {
        loadCategories();
        loadCountries();
    }

    public void loadCategories() {
        Map<String, String> params = new ArrayMap<>();
        ApiClient.getService(CategoriesController.class).getCategories(spiceManager, params, new RequestCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                BaseResponse response = (BaseResponse) result;
                if (BaseResponse.checkResponse(response, false, null)) {
                    RealmHelper.executeTransactionAsync(new CategoriesSaveTransaction(this, response));
                }
            }
        });
    }
}
