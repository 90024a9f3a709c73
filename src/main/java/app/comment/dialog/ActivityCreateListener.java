/*
 * Blankj PermissionUtils theme callback that reports the activity created for the permission
 * request to Analytics.
 */
package app.comment.dialog;

import android.app.Activity;

import cc.bridenex.community.modules.app.Analytics;

class ActivityCreateListener implements com.blankj.utilcode.util.PermissionUtils.ThemeCallback {

    ActivityCreateListener(CommentDialog commentDialog) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        Analytics.trackActivity(activity);
    }
}
