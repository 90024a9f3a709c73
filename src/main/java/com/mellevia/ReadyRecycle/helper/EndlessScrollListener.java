package com.mellevia.ReadyRecycle.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls back when a scroll brings the last row (or, with loadOnTop, the first row) into view. After
 * a call it waits until the rows change or the list leaves that end before it calls again.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    final boolean loadOnTop;
    final boolean loadOnBottom;
    final LoadMoreCallback callback;
    boolean leftTop = true;
    boolean leftBottom = true;
    int topCount = -1;
    int bottomCount = -1;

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
        if (!top)
            leftTop = true;
        if (!bottom)
            leftBottom = true;

        if (loadOnTop && dy < 0 && top && (leftTop || count != topCount)) {
            leftTop = false;
            topCount = count;
            callback.onLoadMore();
        }
        if (loadOnBottom && dy > 0 && bottom && (leftBottom || count != bottomCount)) {
            leftBottom = false;
            bottomCount = count;
            callback.onLoadMore();
        }
    }
}
