/*
 * Theme callback for PermissionUtils that reports the library's temporary permission activity to
 * Analytics when that activity is created. The dialog passed to the constructor is not kept.
 */
package app.media;

import android.app.Activity;

import cc.bridenex.community.modules.app.Analytics;

import com.blankj.utilcode.util.PermissionUtils;

class PermissionActivityListener implements PermissionUtils.ThemeCallback {
    PermissionActivityListener(ImageEditDialog frag) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        Analytics.trackActivity(activity);
    }
}
