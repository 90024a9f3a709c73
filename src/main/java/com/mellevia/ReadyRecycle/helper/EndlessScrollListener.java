package com.mellevia.ReadyRecycle.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls back when a scroll brings the last row (or, with loadOnTop, the first row) into view. It
 * calls once per arrival: the list has to leave that end before the next call.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    final boolean loadOnTop;
    final boolean loadOnBottom;
    final LoadMoreCallback callback;
    boolean atTop;
    boolean atBottom;

    public EndlessScrollListener(boolean loadOnTop, boolean loadOnBottom, LoadMoreCallback callback) {
        this.loadOnTop = loadOnTop;
        this.loadOnBottom = loadOnBottom;
        this.callback = callback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
            return;
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = manager.getItemCount();

        boolean top = count > 0 && manager.findFirstVisibleItemPosition() == 0;
        boolean bottom = count > 0 && manager.findLastVisibleItemPosition() >= count - 1;

        if (loadOnTop && dy < 0 && top && !atTop)
            callback.onLoadMore();
        if (loadOnBottom && dy > 0 && bottom && !atBottom)
            callback.onLoadMore();

        atTop = top;
        atBottom = bottom;
    }
}
