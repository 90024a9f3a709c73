package com.mellevia.recycleview;

/**
 * A row view that the list binds to the item at a position.
 */
public interface RecyclableItem {
    void bindItem(Object item, int position);
}
