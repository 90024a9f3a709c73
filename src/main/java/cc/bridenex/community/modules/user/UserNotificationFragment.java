/*
 * Concrete UserNotificationsFragment that does its own view binding. onCreate installs this
 * instance's notifier, so the listener registration lands on it. onCreateView inflates the
 * notification list layout when the superclass returns no view. onViewCreated fires the notifier,
 * and onViewChanged then looks up the loading view and the recycler and runs initViews.
 * onDestroyView drops these references and marks the view destroyed, so a late onViewsReady does
 * nothing. Builder creates this subclass with the collected arguments.
 */
package cc.bridenex.community.modules.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.community.R;

import com.mellevia.ReadyRecycle.WebRecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserNotificationFragment extends UserNotificationsFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private View rootView;

    /**
     * True at start and again after onDestroyView. Being volatile, a read from another thread sees
     * the latest write.
     */
    private volatile boolean viewDestroyed = true;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier right after super.onCreate leaves the shared current
        // notifier as it was for other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    protected void onViewsReady() {
        // Skipped while no view exists, because the views it would use are null.
        if (viewDestroyed) {
            return;
        }
        super.onViewsReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_notification_fragment_list, container, false);
        }
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields releases the old hierarchy and makes later lookups return null.
        rootView = null;
        loadingView = null;
        recyclerView = null;
        viewDestroyed = true;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingView = ((View) hasViews.internalFindViewById(R.id.firstLoadingView));
        recyclerView = ((WebRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        // initViews runs only after both views are assigned, once per view creation.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<Builder, UserNotificationsFragment> {

        @Override
        public UserNotificationsFragment build() {
            // Returns this subclass so the binding above applies; args holds whatever the builder
            // collected.
            UserNotificationFragment fragment_ = new UserNotificationFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
