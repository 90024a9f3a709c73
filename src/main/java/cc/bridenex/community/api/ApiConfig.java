/*
 * Supplies the REST client with its base URL and a request interceptor through the
 * ApiClient.ApiConfig2 contract. The base address comes from a system property with a fixed
 * fallback, and the image helper builds on it. Every request passes through the interceptor, which
 * adds a bearer token when one is stored. It then adds fixed device, app-version, platform,
 * time-zone and language headers, read from Android at call time.
 */
package cc.bridenex.community.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cc.bridenex.community.modules.app.CommunityApplication;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.Utils.AppHelper;

import shared.util.text.TextBuilder;
import app.base.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit.RequestInterceptor;

public class ApiConfig implements ApiClient.ApiConfig2 {
    /** The server; the system property community.server.url (e.g. http://127.0.0.1:8080/) points it elsewhere. */
    public static final String SERVER_URL = System.getProperty("community.server.url", "https://community.example/");
    public static final String API_URL = SERVER_URL + "api/v1/";


    private static final String HOST_NAME = "community.example/";
    private static final String SCHEMA = "https://";
    private static final String API = "api/";
    private static final String API_VERSION = "v1/";


    private static final String API_VERSION_RELATIVE_PATH = SCHEMA + HOST_NAME + API + API_VERSION;


    public static String getImagePath(String img) {
        return TextBuilder.concat(SERVER_URL + "api/cimage/webroot/img.php?src=", img);

    }

    @Override
    public RequestInterceptor getInterceptor() {
        return new CRequestInterceptor();
    }

    @Override
    public String getUrlPath() {
        return API_URL;
    }

    public class CRequestInterceptor implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade request) {
            // Skipped while the stored token is null or empty, so signed-out requests carry no
            // Authorization header.
            if (!TextUtils.isEmpty(CommunityApplication.prefs.getUserAccessToken().get())) {
                request.addHeader("Authorization", TextBuilder.start("Bearer ").append(CommunityApplication.prefs.getUserAccessToken().get()).toString());
            }

            // Insertion order is kept, so the headers reach the request in the order they are put
            // below.
            Map<String, String> headers = new LinkedHashMap<>();

            headers.put("X-Client-Device-UDID", Settings.Secure.getString(BaseApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;

            String deviceType = "";
            try {
                // Form encoding turns maker and model 1 into maker%2Cmodel+1; if encoding fails,
                // the header is sent empty.
                deviceType = URLEncoder.encode(manufacturer + "," + model, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            headers.put("X-Client-Device-Type", deviceType);

            headers.put("X-Client-Version-Name", AppHelper.getAppVersionName());


            PackageManager manager = BaseApplication.appContext.getPackageManager();
            String versionCode = "";
            try {
                PackageInfo info = manager.getPackageInfo(BaseApplication.appContext.getPackageName(), 0);
                // If the lookup of the app's own package fails, version code 0 is sent.
                versionCode = "" + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = "0";
            }
            headers.put("X-Client-Version-Code", versionCode);

            headers.put("X-Client-Platform-Name", "Android");
            headers.put("X-Client-Platform-Version", Build.VERSION.RELEASE);
            headers.put("X-Client-Timezone-Name", TimeZone.getDefault().getID());
            headers.put("X-Client-Language", Locale.getDefault().getLanguage());


            for (String key : headers.keySet()) {
                request.addHeader(key, headers.get(key));
            }
        }
    }
}
