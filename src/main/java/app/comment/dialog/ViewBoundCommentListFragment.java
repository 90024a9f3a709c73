/*
 * Subclass of CommentListFragment that reads userId and itemType from its arguments, inflates
 * view_webrecycle and binds recyclerView and firstLoadingView by id. setupPending stops
 * onViewsReady from running until onCreateView has finished and is set again in onDestroyView, so
 * list setup only happens while a view exists. UserCommentListBuilder writes the arguments under
 * the same keys that onCreate reads.
 */
package app.comment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.community.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewBoundCommentListFragment
        extends CommentListFragment
        implements HasViews, OnViewChangedListener {

    public final static int defaultMode = 0;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private View rootView;
    /**
     * True whenever no view exists; onCreateView clears it and onDestroyView sets it again.
     */
    private volatile boolean setupPending = true;

    @Override
    protected void onViewsReady() {
        // Setup only runs once the view has been created
        if (!setupPending) {
            super.onViewsReady();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are copied before super.onCreate runs; a missing key keeps the field default,
        // USER or 0.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("mFkUserID")) {
                userId = args.getLong("mFkUserID");
            }
            if (args.containsKey("mItemType")) {
                // A null stored under this key leaves itemType null, and onViewsReady then throws.
                itemType = (CommentItemType) args.getSerializable("mItemType");
            }
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_webrecycle, container, false);
        }
        setupPending = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // The bound views are cleared and setup is blocked again until the next onCreateView.
        firstLoadingView = null;
        recyclerView = null;
        setupPending = true;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        firstLoadingView = hasViews.internalFindViewById(R.id.firstLoadingView);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        // initViews runs only after both fields have been bound from the new view.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged(this);
    }

    public static class UserCommentListBuilder
            extends FragmentBuilder<UserCommentListBuilder, CommentListFragment> {

        @Override
        public CommentListFragment build() {
            ViewBoundCommentListFragment fragment = new ViewBoundCommentListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public UserCommentListBuilder setUserId(long userId) {
            // These keys must match the ones read in onCreate, or the values are ignored.
            args.putLong("mFkUserID", userId);
            return this;
        }

        public UserCommentListBuilder setItemType(CommentItemType itemType) {
            args.putSerializable("mItemType", itemType);
            return this;
        }
    }
}
