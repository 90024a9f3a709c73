/*
 * Lists the user's notifications in a paged WebRecyclerView backed by NotificationListDataSource.
 * The started flag keeps the list from starting twice between onViewsReady and the visibility
 * hint. While the fragment is attached, it listens on the event bus for new notifications. It
 * refreshes only while marked visible to the user, or when the stored unread count is positive.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.view.View;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TNotification;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.NewNotificationsEvent;

import com.mellevia.Helpers.AppBootstrap;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.mellevia.ReadyRecycle.helper.HorizontalDividerItemDecoration;

import app.base.BaseFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.user_notification_fragment_list)
public class UserNotificationsFragment extends BaseFragment {

    /**
     * Base page number. The data source resets the unread count when it loads the page after this
     * one.
     */
    public static final int START_PAGE = 0;

    @ViewById(R.id.firstLoadingView)
    View loadingView;

    @ViewById
    WebRecyclerView recyclerView;
    /**
     * Guards against starting the list a second time, since both onViewsReady and
     * setUserVisibleHint may start it.
     */
    boolean started = false;

    boolean isVisibleToUser;

    @Override
    protected void onViewsReady() {

        recyclerView.setRowItemResId(R.layout.user_row_notification);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.mipmap.ic_topic_divider)
                .build());

        recyclerView.pageSize = 30;

        recyclerView.setHasFixedSize(false);
        recyclerView.setIsItemLoadMore(true);
        recyclerView.setDataSource(TNotification.class, new NotificationListDataSource(this, recyclerView));
        // Shown until the data source reports its first loaded page.
        loadingView.setVisibility(View.VISIBLE);

        recyclerView.start();
        started = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subscribing in onAttach and unsubscribing in onDetach limits event delivery to the time
        // the fragment is attached.
        AppBootstrap.registerSubscriber(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppBootstrap.unregisterSubscriber(this);
    }

    @Subscribe
    public void onEventMainThread(final NewNotificationsEvent event) {
        if (recyclerView != null) {
            // Events that arrive while the fragment is hidden are ignored. The unread-count check
            // in setUserVisibleHint refreshes the list once it is shown again.
            if (isVisibleToUser) {
                recyclerView.onRefresh();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Read before the new visibility is stored. A positive count means notifications arrived
        // since the last page 1 load reset it.
        int notifications = CommunityApplication.prefs.getNotificationCount().get();
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && !started) {
            // The hint can arrive before the views are bound, so recyclerView may still be null;
            // onViewsReady then does the start itself.
            if (recyclerView != null) {
                recyclerView.start();
                started = true;
            }
        }else if(isVisibleToUser && notifications > 0){
            if (recyclerView != null) {
                recyclerView.reset();
                recyclerView.onRefresh();
            }
        }
    }
}
