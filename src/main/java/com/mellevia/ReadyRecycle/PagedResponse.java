package com.mellevia.ReadyRecycle;

/**
 * A server reply that knows how many pages its list has. InversWebRecyclerView reads it to resolve
 * a request for the last page.
 */
public interface PagedResponse {
    int getCurrentTotalPages();
}
