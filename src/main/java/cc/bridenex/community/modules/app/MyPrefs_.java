/*
 * Typed access to one SharedPreferences file whose name comes from the context class. Each getter
 * returns a field wrapper for a fixed key with its default. The ad and view counters default to 1;
 * the notification count, timestamp and user id default to 0; strings default to empty; and the
 * guide flags default to false.
 */
package cc.bridenex.community.modules.app;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPrefs_
        extends SharedPreferencesHelper
{


    public MyPrefs_(Context context) {
        // Mode 0 equals MODE_PRIVATE, so the file belongs to this app alone.
        super(context.getSharedPreferences(sharedPrefsName(context), 0));
    }

    // Context class name without the package prefix, followed by "_MyPrefs"
    private static String sharedPrefsName(Context context) {
        StringBuilder sb = new StringBuilder();
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int length = packageName.length();
        // The package prefix is stripped only when a dot follows it. For example, with package
        // a.b, class a.b.app.App gives app.App_MyPrefs. Class a.bc.App keeps its full name and
        // gives a.bc.App_MyPrefs.
        if (className.startsWith(packageName) && className.length() > length && className.charAt(length) == '.') {
            className = className.substring(length + 1);
        }
        sb.append(className);
        sb.append("_MyPrefs");
        return sb.toString();
    }

    public IntPrefField getAdCommentVal() {
        return intField("adCommentVal", 1);
    }

    public IntPrefField getAddViewCat() {
        return intField("addViewCat", 1);
    }

    public IntPrefField getAddViewLoadComments() {
        return intField("addViewLoadComments", 1);
    }

    public IntPrefField getAddViewNot() {
        return intField("addViewNot", 1);
    }

    public IntPrefField getAddViewVal() {
        return intField("addViewVal", 1);
    }

    public StringPrefField getFcmToken() {
        return stringField("fcmToken", "");
    }

    public BooleanPrefField getGuidNewCommentImg() {
        return booleanField("guidNewCommentImg", false);
    }

    public BooleanPrefField getGuidSlide() {
        return booleanField("guidSlide", false);
    }

    public StringPrefField getLastHomeFragment() {
        return stringField("lastHomeFragment", "");
    }

    public LongPrefField getLastNotificationSeenDateTime() {
        return longField("lastNotificationSeenDateTime", 0L);
    }

    public IntPrefField getNotificationCount() {
        return intField("notificationCount", 0);
    }

    public StringPrefField getUserAccessToken() {
        return stringField("user_access_token", "");
    }

    /**
     * Zero is returned when no user id has been stored.
     */
    public LongPrefField getUserId() {
        return longField("user_id", 0L);
    }

    public StringPrefField getUserName() {
        return stringField("user_name", "");
    }

}
