package com.mellevia.ReadyRecycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.helper.EndlessScrollListener;
import com.mellevia.ReadyRecycle.helper.LoadMoreCallback;
import com.mellevia.robospice.callback.RequestCallback;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;

/**
 * Paged list fed by a PageLoader. Page 1 shows from the cache at once when the list is empty,
 * then every page comes from the server: the next one when the list is scrolled to its end, page
 * 1 again on a pull. The rows of dataClass in a reply are stored in Realm, and the page then shows
 * as the loader reads it back from the cache, or as the server sent it when the loader has no
 * cache. Pages are numbered from 1.
 */
public class WebRecyclerView extends BaseRecyclerView implements SwipeRefreshLayout.OnRefreshListener {

    public int pageSize = 10;
    protected PageLoader mLoader;
    Class dataClass;
    private boolean pageIndependent = false;
    private int currentRequestPage = 1;
    private int requestedPage = 1;
    private boolean loading;
    private boolean lastPageFull = true;

    public WebRecyclerView(Context context) {
        super(context);
        init();
    }

    public WebRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        enableSwipeToRefresh();
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.addOnScrollListener(new EndlessScrollListener(false, true, new LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // One page at a time, and none after a page that came back short.
                if (mLoader == null || loading || !lastPageFull)
                    return;
                loadPage(getCurrentPage());
            }
        }));
    }

    public void setDataSource(Class dataClass, PageLoader loader) {
        this.dataClass = dataClass;
        mLoader = loader;
    }

    public void setPageIndependent(boolean pageIndependent) {
        this.pageIndependent = pageIndependent;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    /**
     * The next page to load. In page-independent mode it is the counter that each full page
     * advances; otherwise it follows from the rows held.
     */
    public int getCurrentPage() {
        return pageIndependent ? currentRequestPage : mCycleAdapter.calculatePage(pageSize);
    }

    public void start() {
        create();
        onRefresh();
    }

    /**
     * Empties the list, so the next load of page 1 shows the cached page first.
     */
    public void reset() {
        currentRequestPage = 1;
        lastPageFull = true;
        setData(null);
        mCycleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        currentRequestPage = 1;
        loadPage(1);
    }

    void loadPage(int page) {
        loading = true;
        requestedPage = page;
        hideEmptyView();

        if (page == 1 && getData().isEmpty()) {
            List cached = mLoader.loadCachedItems(1, pageSize);
            if (cached != null && !cached.isEmpty()) {
                addData(cached, true);
                mLoader.notifyPageLoaded(1, pageSize);
            }
        }

        if (getData().isEmpty())
            showPageLoadProgress();
        else if (page > 1)
            showLoadMoreView();

        mLoader.requestPage(page, pageSize);
    }

    /**
     * Requests the pages of a WebRecyclerView and is the listener of those requests. Built against
     * the list it serves: list.super().
     */
    public abstract class PageLoader<T> extends RequestCallback {

        Object response;

        /**
         * Sends the request for a page, with this loader as its listener.
         */
        public abstract void requestPage(int page, int pageSize);

        /**
         * The cached rows of a page, or null when this loader keeps no cache.
         */
        public abstract List<T> loadCachedItems(int page, int pageSize);

        /**
         * Called after a page shows.
         */
        public abstract void notifyPageLoaded(int page, int pageSize);

        /**
         * The page of the request under way, or of the last one.
         */
        protected int requestedPage() {
            return requestedPage;
        }

        @Override
        public void onRequestSuccess(Object result) {
            response = result;

            if (!(result instanceof BaseResponse) || dataClass == null || !RealmObject.class.isAssignableFrom(dataClass))
                return;
            final List objects = ((BaseResponse) result).getObjects();
            if (objects == null || objects.isEmpty())
                return;
            try {
                RealmHelper.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(objects);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFinish() {
            Object resultObject = response;
            response = null;
            int page = requestedPage;

            stopSwipeToRefresh();
            hideLoadMoreView();
            hidePageLoadProgress();

            List list = loadCachedItems(page, pageSize);
            if (list == null && resultObject instanceof BaseResponse)
                list = ((BaseResponse) resultObject).getObjects();

            // The page replaces what showed for it and after it. With neither a cached page nor a
            // reply, the rows shown stay.
            if (list != null || resultObject != null) {
                if (page <= 1) {
                    setData(null);
                } else {
                    List data = getData();
                    while (data.size() > (page - 1) * pageSize)
                        data.remove(data.size() - 1);
                }
                if (list != null)
                    addData(list, false);
            }

            lastPageFull = list != null && list.size() >= pageSize;
            if (pageIndependent && lastPageFull)
                currentRequestPage = page + 1;
            loading = false;

            mCycleAdapter.notifyDataSetChanged();
            if (getData().isEmpty())
                showEmptyView();

            notifyPageLoaded(page, pageSize);
        }
    }
}
