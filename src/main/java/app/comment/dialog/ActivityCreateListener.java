package app.comment.dialog;

import android.app.Activity;

import cc.bridenex.community.modules.app.Analytics;

/**
 * Reports every created activity to Analytics. The dialog argument is not used.
 */
class ActivityCreateListener implements com.blankj.utilcode.util.j_2.f_2 {

    ActivityCreateListener(CommentDialog commentDialog) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        Analytics.trackActivity(activity);
    }
}
