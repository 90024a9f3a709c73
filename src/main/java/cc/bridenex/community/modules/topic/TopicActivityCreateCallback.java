/*
 * Theme callback for the permission library's transient activity on the topic-adding screen: its
 * creation is logged to analytics, and the host argument is discarded.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;

import cc.bridenex.community.modules.app.Analytics;

class TopicActivityCreateCallback implements com.blankj.utilcode.util.PermissionUtils.ThemeCallback {
	TopicActivityCreateCallback(AddTopicActivity host) { }
	
	@Override
	public void onActivityCreate(Activity activity) {
		Analytics.trackActivity(activity);
	}
}
