/*
 * The constructor builds the views once, and create() must run before the list shows anything,
 * because it attaches the layout manager and CycleAdapter. After that, callers feed rows through
 * setData or addData and notify. The adapter orders positions as headers, then items, then an
 * optional load-more row, and gives each header its own view type so that each header view belongs
 * to a single holder. The page progress, empty message and floating load-more progress only switch
 * visibility and hold no state of their own.
 */
package com.mellevia.ReadyRecycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellevia.recycleview.LinearLayoutManager;
import com.mellevia.recycleview.R;
import com.mellevia.recycleview.RecyclableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list widget: a RecyclerView inside a SwipeRefreshLayout, with a full-page progress, an empty
 * message and a load-more progress. The views are nested as this view, a container, the
 * SwipeRefreshLayout, the RecyclerView and then the rows, so a row finds this view four parents
 * up. Rows are inflated from rowItemResId and bound through RecyclableItem.bindItem; header views
 * come before the rows and, with isItemLoadMore, a load-more row comes after them.
 */
public class BaseRecyclerView extends FrameLayout {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    /**
     * Created in build, so setRowItemResId, addHeader and setData work before create attaches it.
     */
    protected CycleAdapter mCycleAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    ProgressBar mLoadingProgress;
    ProgressBar mLoadMoreView;
    protected TextView mEmptyView;
    /**
     * Read by CycleAdapter's row count and by showLoadMoreView. Changing it alters the count, so
     * set it before rows show or notify the adapter afterwards.
     */
    boolean isItemLoadMore;

    public BaseRecyclerView(Context context) {
        super(context);
        build();
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        Context context = getContext();
        FrameLayout container = new FrameLayout(context);

        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setId(R.id.RV_swipe_refresh);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setId(R.id.RV_recyclerView);
        // Copies the scroll-bar setting that View's constructor already applied to this view,
        // because that call came before the list existed.
        mRecyclerView.setVerticalScrollBarEnabled(isVerticalScrollBarEnabled());
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoadingProgress = new ProgressBar(context);
        mLoadingProgress.setId(R.id.RV_loading_progress);
        mLoadingProgress.setVisibility(GONE);
        // The three overlays are added after the SwipeRefreshLayout, so the FrameLayout draws them
        // on top of the list.
        container.addView(mLoadingProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEmptyView = new TextView(context);
        mEmptyView.setId(R.id.RV_empty_view);
        mEmptyView.setText("لا يوجد محتوى");
        mEmptyView.setVisibility(GONE);
        container.addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mLoadMoreView = new ProgressBar(context);
        mLoadMoreView.setId(R.id.RV_load_more);
        mLoadMoreView.setVisibility(GONE);
        // Pinned to the bottom edge. This is the floating form, used when isItemLoadMore is false.
        container.addView(mLoadMoreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mCycleAdapter = new CycleAdapter();
    }

    /**
     * Gives the list its layout manager (vertical unless a subclass set one) and its adapter. A
     * second call changes nothing.
     */
    public void create() {
        // A subclass may set mLayoutManager before create; only a null one is replaced.
        if (mLayoutManager == null)
            mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // The adapter doubles as the guard: once it is set, later calls bind nothing again.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mCycleAdapter);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        // Called by View's constructor too, before the list exists.
        if (mRecyclerView != null)
            mRecyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
    }

    public void setRowItemResId(int rowItemResId) {
        // Read for each item row in onCreateViewHolder, so it must name a valid layout before the
        // first item row is created.
        mCycleAdapter.rowItemResId = rowItemResId;
    }

    public void setIsItemLoadMore(boolean isItemLoadMore) {
        this.isItemLoadMore = isItemLoadMore;
    }

    public void addHeader(View header) {
        // No notify is sent. Add headers before rows show, or notify afterwards. A header's index
        // in this list fixes its view type.
        mCycleAdapter.headers.add(header);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public CycleAdapter getCycleAdapter() {
        return mCycleAdapter;
    }

    /**
     * Returns the adapter's live list, not a copy.
     */
    public List getData() {
        return mCycleAdapter.items;
    }

    /**
     * The list keeps the given instance, so later changes to it show after a notify. Null gives an
     * empty list.
     */
    public void setData(List data) {
        // No notify is sent; the caller must notify the adapter before the change shows.
        mCycleAdapter.items = data != null ? data : new ArrayList();
    }

    public boolean addData(List data, boolean notify) {
        // The held list must support addAll, and a list given to setData is used as it is. A null
        // argument throws NullPointerException.
        boolean added = mCycleAdapter.items.addAll(data);
        if (notify)
            mCycleAdapter.notifyDataSetChanged();
        return added;
    }

    public void addDataToTop(List data, boolean notify) {
        // Index 0 of the items, so the rows land just after any headers.
        mCycleAdapter.items.addAll(0, data);
        if (notify)
            mCycleAdapter.notifyDataSetChanged();
    }

    public void enableSwipeToRefresh() {
        mSwipeRefreshLayout.setEnabled(true);
    }

    public void disableSwipeToRefresh() {
        mSwipeRefreshLayout.setEnabled(false);
    }

    public void stopSwipeToRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void showPageLoadProgress() {
        mLoadingProgress.setVisibility(VISIBLE);
    }

    public void hidePageLoadProgress() {
        mLoadingProgress.setVisibility(GONE);
    }

    public void showEmptyView() {
        mEmptyView.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(GONE);
    }

    /**
     * With isItemLoadMore the progress is the last row of the list, else it floats at the bottom.
     */
    public void showLoadMoreView() {
        if (isItemLoadMore)
            mCycleAdapter.setLoadMoreVisible(true);
        else
            mLoadMoreView.setVisibility(VISIBLE);
    }

    public void hideLoadMoreView() {
        // Hides both forms, so the call works whichever mode showed the progress.
        mCycleAdapter.setLoadMoreVisible(false);
        mLoadMoreView.setVisibility(GONE);
    }

    /**
     * One holder class serves headers, rows and the load-more row; the view type decides what it
     * wraps.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public class CycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * TYPE_HEADER must stay the largest type: header i gets TYPE_HEADER + i, so every type at
         * or above it is a header.
         */
        static final int TYPE_ITEM = 0;
        static final int TYPE_LOAD_MORE = 1;
        static final int TYPE_HEADER = 2;

        /**
         * Reassigned by setData, so a reference taken earlier can go stale.
         */
        List items = new ArrayList();
        final List<View> headers = new ArrayList<>();
        int rowItemResId;
        /**
         * The progress in the newest load-more row, or null until that row is built.
         */
        ProgressBar loadMoreProgress;
        /**
         * Remembered so that a load-more row built later starts in the right state.
         */
        boolean loadMoreVisible;

        public List getItems() {
            return items;
        }

        /**
         * The page that follows the rows held, e.g. 2 for 30 rows of pages of 30, and 2 again for
         * 45 rows.
         */
        public int calculatePage(int pageSize) {
            // Integer division: a pageSize of 0 throws ArithmeticException.
            return items.size() / pageSize + 1;
        }

        void setLoadMoreVisible(boolean visible) {
            loadMoreVisible = visible;
            // Before the row exists, only the flag records the request.
            if (loadMoreProgress != null)
                loadMoreProgress.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public int getItemCount() {
            // The load-more row counts whenever isItemLoadMore is on, even when it is hidden; then
            // it holds only a gone progress bar.
            return headers.size() + items.size() + (isItemLoadMore ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with 2 headers and 5 items, positions 0–1 give types 2 and 3, positions
            // 2–6 give TYPE_ITEM, and position 7 gives TYPE_LOAD_MORE.
            if (position < headers.size())
                return TYPE_HEADER + position;
            if (position < headers.size() + items.size())
                return TYPE_ITEM;
            return TYPE_LOAD_MORE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER) {
                // The type gives back the header index: type 3 is header 1.
                View header = headers.get(viewType - TYPE_HEADER);
                // A view can have only one parent, and adding one that still has a parent throws
                // IllegalStateException, so it is detached from any earlier holder first.
                if (header.getParent() != null)
                    ((ViewGroup) header.getParent()).removeView(header);
                Holder holder = new Holder(header);
                // Not pooled: a later bind builds a fresh holder around the same view, and the
                // parent check above detaches it.
                holder.setIsRecyclable(false);
                return holder;
            }
            if (viewType == TYPE_LOAD_MORE) {
                FrameLayout row = new FrameLayout(parent.getContext());
                // RecyclerView expects RecyclerView.LayoutParams on its direct children.
                row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // Each new load-more row replaces the field, so setLoadMoreVisible updates only
                // the newest row.
                loadMoreProgress = new ProgressBar(parent.getContext());
                loadMoreProgress.setVisibility(loadMoreVisible ? VISIBLE : GONE);
                row.addView(loadMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                return new Holder(row);
            }
            // With attachToRoot false, the parent only supplies layout params, and RecyclerView
            // attaches the row itself.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(rowItemResId, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Headers and the load-more row have no item to bind.
            if (getItemViewType(position) != TYPE_ITEM)
                return;
            // Shifts past the headers: with 2 headers, position 4 binds item 2.
            int index = position - headers.size();
            // A row whose layout root is not a RecyclableItem shows its layout unbound.
            if (holder.itemView instanceof RecyclableItem)
                ((RecyclableItem) holder.itemView).bindItem(items.get(index), index);
        }
    }
}
