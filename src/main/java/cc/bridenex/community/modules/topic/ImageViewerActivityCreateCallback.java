/*
 * Theme callback for the permission library's transient activity: its creation is reported to
 * analytics, and the viewer argument is not kept.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;

import cc.bridenex.community.modules.app.Analytics;

class ImageViewerActivityCreateCallback implements com.blankj.utilcode.util.PermissionUtils.ThemeCallback {
	ImageViewerActivityCreateCallback(ImageViewerActivity viewer) { }
	
	@Override
	public void onActivityCreate(Activity activity) {
		Analytics.trackActivity(activity);
	}
}
