/*
 * Supplies pages of notifications to the fragment's WebRecyclerView. Pages are fetched through the
 * API and read from the local Realm cache. After each loaded page it clears the first-load
 * spinner. The page equal to START_PAGE + 1 also resets the stored unread count and posts a
 * ClearEvent.
 */
package cc.bridenex.community.modules.user;

import android.view.View;

import cc.bridenex.community.api.controllers.NotificationController;
import cc.bridenex.community.db.tables.TNotification;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.ClearEvent;
import cc.bridenex.community.modules.app.CommunityApplication;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import io.realm.Sort;

import java.util.List;

class NotificationListDataSource extends WebRecyclerView.PageLoader {

        final UserNotificationsFragment fragment;

        NotificationListDataSource(final UserNotificationsFragment fragment, final WebRecyclerView recyclerView) {
            // PageLoader is an inner class of WebRecyclerView, so it must be created with an
            // enclosing recycler view instance.
            recyclerView.super();
            this.fragment = fragment;
        }

        @Override
        public void requestPage(final int page, final int pageSize) {
            Analytics.logEvent("NotificationList", "" + page);
            ApiClient.getService(NotificationController.class).getNotification(fragment.getSpiceManager(), page, pageSize, "", this);
        }

        @Override
        public List loadCachedItems(final int page, final int pageSize) {
            // Cached notifications are sorted newest first by creation date, then
            // RealmHelper.getPage takes the requested page and page size from that sorted result.
            return RealmHelper.getPage(RealmHelper.defaultRealm.where(TNotification.class).sort("dt_created_date", Sort.DESCENDING).findAll(), page, pageSize);
        }

        @Override
        public void notifyPageLoaded(final int page, final int total) {
            // START_PAGE is 0, so this runs only for page 1. It sets the unread count to 0 and
            // posts ClearEvent so listeners drop their badges.
            if (page == UserNotificationsFragment.START_PAGE + 1) {
                CommunityApplication.prefs.getNotificationCount().put(0);
                new ClearEvent().post();
            }
            // The null check covers calls made after the fragment's views are gone.
            if (fragment.loadingView != null && fragment.loadingView.getVisibility() == View.VISIBLE) {
                fragment.loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestSuccess(final Object o) {
            super.onRequestSuccess(o);
        }
    }
