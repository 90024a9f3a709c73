/*
 * Shows a paged list that fills from a request handler, a network response or a per-page cache,
 * with swipe-to-refresh and load-more on scroll. Swipe, scroll and the public load methods all go
 * through loadPage, which sets flags and calls the handler's requestPage. The handler's
 * onRequestFinish then reads those same fields (currentRequestPage, isPull, addToPrevious,
 * tempPrevPage, resetData) to choose the page and decide whether to replace, append or prepend
 * rows. A handler must be set with setRequestHandler before any load, or loadPage throws. Page -1
 * stands for the last page, which is resolved from a PagedResponse.
 */
package com.mellevia.ReadyRecycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.ReadyRecycle.helper.EndlessScrollListener;
import com.mellevia.ReadyRecycle.helper.LoadMoreCallback;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.LinkedList;
import java.util.List;

public class InversWebRecyclerView extends BaseRecyclerView implements SwipeRefreshLayout.OnRefreshListener {

    public int PAGE_SIZE_DEFAULT = 10;
    /**
     * Sent to requestPage as the page size; a result of exactly this many rows also advances
     * currentRequestPage in page-independent mode.
     */
    public int mPageSize = PAGE_SIZE_DEFAULT;
    LoadingListener mLoadingListener;
    boolean loadLastIfSwipe = false;
    boolean enableLoadmore = true;
    boolean addToPrevious = false;
    int tempPrevPage = 0;
    protected RequestListener2 mListener;
    private boolean isNetworkFirst = false;
    private boolean pageIndependent = true;
    private int currentRequestPage = 1;
    private boolean resetData = false;
    private boolean isPull;
    public InversWebRecyclerView(Context context) {
        super(context);
        init();
    }

    public InversWebRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InversWebRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLoadingListener(LoadingListener mLoadingListener) {
        this.mLoadingListener = mLoadingListener;
    }

    public void setLoadLastIfSwipe(boolean loadLastIfSwipe) {
        this.loadLastIfSwipe = loadLastIfSwipe;
    }

    public void setEnableLoadMore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public int getMaxForPage() {
        return mPageSize;
    }

    public void setMaxForPage(int count) {
        mPageSize = count;
    }

    public int getCurrentPage() {
        // In page-independent mode the stored counter is the page; otherwise the adapter computes
        // it from its rows and mPageSize.
        return pageIndependent ? currentRequestPage : mCycleAdapter.calculatePage(mPageSize);
    }


    public int getDataCount() {
        return getData().size();
    }


    public interface LoadingListener {
        abstract public void onLoadStarted();
        abstract public void onPreviousItemsAdded(int count);
    }


    public void plusPage() {
        currentRequestPage++;
    }

    public void setCurrentPage(int page) {
        currentRequestPage = page;
    }

    public RequestListener2 getRequestHandler() {
        return mListener;
    }

    public void setRequestHandler(RequestListener2 mListener) {
        this.mListener = mListener;
    }

    /**
     * Runs from every constructor. The scroll listener loads getCurrentPage() when the list end is
     * reached, unless load-more is disabled.
     */
    public void init() {


        enableSwipeToRefresh();

        currentRequestPage = 1;

        mMyRequestListener = new RequestCallback() {
        };
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setOnScrollListener(new EndlessScrollListener(false, true, new LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                if(!enableLoadmore){
                    return;
                }
                showLoadMoreView();
                if(mLoadingListener != null) mLoadingListener.onLoadStarted();
                loadPage(getCurrentPage());
            }
        }));
    }

    /**
     * Restarts from page 1 and refreshes, so the request handler must already be set.
     */
    public void start(){
        super.create();
        currentRequestPage =1;
        onRefresh();
    }


    public boolean isPageIndependent() {
        return pageIndependent;
    }


    public void setPageIndependent(boolean pageIndependent) {
        this.pageIndependent = pageIndependent;
    }


    @Override
    public void onRefresh() {
        if(mLoadingListener != null) mLoadingListener.onLoadStarted();
        // With loadLastIfSwipe a swipe reloads the current page instead of restarting at page 1.
        if (loadLastIfSwipe){
            this.loadPage(getCurrentPage());
        }else{
            currentRequestPage = 1;
            loadPage(currentRequestPage);
        }

    }

    public void loadCurrentPage() {
        loadPage(currentRequestPage);
    }

    public void loadPage(final Integer page) {
        // A pull is page 1 that is not a prepend; onRequestFinish then saves it as page 1 and
        // empties the list first.
        if(page == 1 && !addToPrevious ){
            isPull = true;
        }else{
            isPull = false;
        }

        hideEmptyView();

        // The full-page progress shows only while the list is empty; non-pull loads show the
        // load-more footer.
        if(getDataCount() <= 0){
            showPageLoadProgress();
        }

        if(mListener != null){

            if(! isPull){
                showLoadMoreView();
            }
            mListener.requestPage(page, mPageSize);
        }else{
            throw new RuntimeException("Requset Handler not set yet");
        }
    }

    public void loadPageToPrevious(int page){
        // Only the flags change here; currentRequestPage stays put, so the next scroll still loads
        // the following page.
        addToPrevious = true;
        tempPrevPage = page;
        loadPage(page);
    }


    public void loadFromLast() {
        // -1 requests the last page; resetData makes onRequestFinish clear the old rows before
        // adding the result.
        resetData = true;
        currentRequestPage  = -1;
        loadPage(-1);
    }

    public void updateCurrentIndependentPage(int page) {
        currentRequestPage = page;
        resetData = true;
        loadPage(page);
    }

    public RequestCallback mMyRequestListener;

    /**
     * Request handler: success and failure only store the result, and onRequestFinish does all
     * list work. Subclasses supply requestPage, loadCachedItems and notifyPageLoaded.
     */
    public class RequestListener2 extends RequestCallback{

        @Override
        public void onRequestStart() {

        }

        Object response;
        @Override
        public void onRequestSuccess(Object resultObject) {
            response = resultObject;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            ErrorHandler.handle(spiceException, null);
            // A null response sends onRequestFinish down the cache path.
            response = null;
        }

        @Override
        public void onRequestFinish() {

            Object resultObject = response;

            stopSwipeToRefresh();
            hideLoadMoreView();
            hidePageLoadProgress();

            // Example: page-independent, currentRequestPage -1, and a PagedResponse reporting 7
            // total pages sets the page to 7, so the cache read and notifyPageLoaded use 7. With 0
            // total pages it stays -1.
            if(pageIndependent && getCurrentPage() == -1){
                if(resultObject !=null){
                    if(resultObject instanceof PagedResponse){
                        PagedResponse pagedResponse = (PagedResponse)resultObject;
                        if(pagedResponse.getCurrentTotalPages() > 0) {
                            currentRequestPage = pagedResponse.getCurrentTotalPages();
                        }
                    }
                }
            }


            // A pull is saved as page 1; anything else uses the page just requested.
            int pageToSave = isPull ? 1 : getCurrentPage();

            // Rows read from the cache for a prepend come from the requested earlier page.
            if((resultObject == null || !isNetworkFirst) && addToPrevious){
                pageToSave = tempPrevPage;
            }

            // Page 1 (unless prepended), a pending reset or an unresolved -1 empties the list
            // before the new rows are added.
            if((pageToSave <= 1 && !addToPrevious) || resetData){
                setData(null);
                resetData = false;
            }

            List list = null;

            // Only in network-first mode with a response; the cast assumes a BaseResponse. At most
            // i_items_on_page objects are copied, bounded by the list size: 10 per page with 8
            // objects gives 8. Missing pagination or objects gives an empty list.
            if(isNetworkFirst && resultObject != null){
                BaseResponse baseResponse = (BaseResponse)resultObject;
                list = new LinkedList();
                if(baseResponse.mPagination !=null &&  baseResponse.getObjects() != null){
                    for (int i = 0; i < baseResponse.mPagination.i_items_on_page && i< baseResponse.getObjects().size() ; i++) {
                        list.add(baseResponse.getObjects().get(i));
                    }
                }
            }else{
                list = loadCachedItems(pageToSave, mPageSize);
            }

            if(list != null){
                if(pageIndependent){
                    // Example: mPageSize 10 and 10 rows move page 3 to 4; 7 rows leave it at 3, so
                    // the next scroll asks for page 3 again.
                    if(list.size() == mPageSize && !addToPrevious){
                        currentRequestPage++;
                    }
                }

                if(addToPrevious){
                    int items = list.size();
                    addDataToTop(list, true);
                    // The prepended count goes to the listener, since rows added on top shift the
                    // positions below them.
                    if(mLoadingListener != null) mLoadingListener.onPreviousItemsAdded(items);
                    addToPrevious = false;
                }else{
                    addData(list, true);
                }

            }


            // Called on every finish, including failures, with the page chosen above.
            notifyPageLoaded(pageToSave, mPageSize);

            // An empty or missing result still triggers a full adapter refresh, which also covers
            // a list emptied above by setData(null).
            if(list == null || list.isEmpty()) {
                mCycleAdapter.notifyDataSetChanged();
            }
            isPull = false;

        }

        // Paging callbacks, supplied by subclasses
        public void requestPage(int page, int perPageMax) {
            throw null;
        }

        public List loadCachedItems(int page, int pageMax) {
            throw null;
        }

        public void notifyPageLoaded(int page, int pageMax) {
            throw null;
        }

    }


    public boolean isNetworkFirst() {
        return isNetworkFirst;
    }

    public void setIsNetworkFirst(boolean isNetworkFirst) {
        this.isNetworkFirst = isNetworkFirst;
    }

    public void setHasFixedSize(boolean hasFixedSize) {mRecyclerView.setHasFixedSize(hasFixedSize);}
}
