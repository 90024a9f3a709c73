/*
 * Feeds TopicListFragment its state. onCreate copies Bundle values into the fields while this
 * fragment's OnViewChangedNotifier is active, and onViewCreated fires onViewChanged, which finds
 * the four views, wires the add button and calls initViews. onDestroyView nulls the views and sets
 * viewDestroyed, so onViewsReady reaches the parent only while a view exists.
 * TopicListFragmentBuilder writes exactly the Bundle keys that onCreate reads.
 */
package cc.bridenex.community.modules.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.customViews.CatList;
import cc.bridenex.community.modules.user.UserSession;

import com.mellevia.ReadyRecycle.WebRecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads TopicListFragment's arguments, binds its views and the add button; build it with
 * TopicListFragmentBuilder.
 */
public final class TopicListFragmentBound extends TopicListFragment implements HasViews, OnViewChangedListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Collects the listener registered in onCreate; onViewCreated notifies it once the view
     * exists.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Source for internalFindViewById. It is null before onCreateView and after onDestroyView.
     */
    private View rootView;

    @Override
    protected void onViewsReady() {
        // Skips the parent's setup after onDestroyView, since it would dereference views that are
        // now null.
        if (!viewDestroyed) {
            super.onViewsReady();
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration below lands there, and restores
        // the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        // Each key is read only if present; missing keys keep field defaults, so an absent
        // mItemType leaves MAIN and absent ids stay 0.
        if (args_ != null) {
            if (args_.containsKey("mSearchKeyWord")) {
                searchKey = args_.getString("mSearchKeyWord");
            }
            if (args_.containsKey("mFkCategoryId")) {
                categoryId = args_.getLong("mFkCategoryId");
            }
            if (args_.containsKey("mFkUserID")) {
                userId = args_.getLong("mFkUserID");
            }
            if (args_.containsKey("mItemType")) {
                itemType = ((cc.bridenex.community.modules.topic.TopicListFragment.TopicListType) args_.getSerializable("mItemType"));
            }
            if (args_.containsKey("mShowSections")) {
                showSections = args_.getBoolean("mShowSections");
            }
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to inflating the layout when the parent returns no view; attachToRoot is
            // false because the fragment manager attaches it.
            rootView = inflater.inflate(R.layout.topic_fragmnet_list, container, false);
        }
        // From here on, onViewsReady is allowed to reach the parent.
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Nulls each bound view after the parent tears down, so event handlers see no view and
        // return early.
        super.onDestroyView();
        rootView = null;
        catList = null;
        firstLoadingView = null;
        fab = null;
        recyclerView = null;
        viewDestroyed = true;
    }

    /**
     * Starts true, so nothing reaches the parent's onViewsReady before onCreateView.
     */
    private volatile boolean viewDestroyed = true;

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are cast to the types the parent expects; a missing id leaves the field null.
        catList = ((CatList) hasViews.internalFindViewById(R.id.CatList));
        firstLoadingView = hasViews.internalFindViewById(R.id.firstLoadingView);
        fab = hasViews.internalFindViewById(R.id.fab);
        recyclerView = ((WebRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    {
                        {
                            // Opens the topic editor only when requireLogin returns false. A
                            // USER_TICKET list opens it in ticket mode.
                            if (!UserSession.requireLogin(getContext())) {
                                new TopicAddActivity_.IntentBuilder_(getContext()).isTicket(TopicListFragment.TopicListType.USER_TICKET == itemType).start();
                                return ;
                            }
                        }
                    }
                }

            }
            );
        }
        // Runs after all four fields are set, so setup code that follows sees the bound views.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the notifier filled during onCreate.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class TopicListFragmentBuilder
        extends FragmentBuilder<TopicListFragmentBound.TopicListFragmentBuilder, cc.bridenex.community.modules.topic.TopicListFragment>
    {


        @Override
        public cc.bridenex.community.modules.topic.TopicListFragment build() {
            // Always creates the binding subclass, so the arguments are read when the fragment is
            // created.
            cc.bridenex.community.modules.topic.TopicListFragmentBound fragment_ = new TopicListFragmentBound();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each with-method stores one value under the key that onCreate reads; unset values keep
         * the fragment's defaults.
         */
        public TopicListFragmentBound.TopicListFragmentBuilder withCategoryId(long categoryId) {
            args.putLong("mFkCategoryId", categoryId);
            return this;
        }

        public TopicListFragmentBound.TopicListFragmentBuilder withUserId(long userId) {
            args.putLong("mFkUserID", userId);
            return this;
        }

        public TopicListFragmentBound.TopicListFragmentBuilder withItemType(TopicListFragment.TopicListType itemType) {
            args.putSerializable("mItemType", itemType);
            return this;
        }

        public TopicListFragmentBound.TopicListFragmentBuilder withSearchKey(String searchKey) {
            args.putString("mSearchKeyWord", searchKey);
            return this;
        }

        public TopicListFragmentBound.TopicListFragmentBuilder withShowSections(boolean showSections) {
            args.putBoolean("mShowSections", showSections);
            return this;
        }

    }

}
