/*
 * Has a single method, which EndlessScrollListener calls each time a scroll reaches the end it
 * watches.
 */
package com.mellevia.ReadyRecycle.helper;

public interface LoadMoreCallback {
    void onLoadMore();
}
