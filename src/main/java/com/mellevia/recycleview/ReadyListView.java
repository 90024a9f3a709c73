/*
 * Adds to BaseRecyclerView a way to choose a grid layout and to set the text of the empty view.
 * Both methods write to fields inherited from BaseRecyclerView, mLayoutManager and mEmptyView.
 */
package com.mellevia.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.mellevia.ReadyRecycle.BaseRecyclerView;

/**
 * A list that shows the data it is given, without paging.
 */
public class ReadyListView extends BaseRecyclerView {

    public enum LayoutManagerType {
        GRID
    }

    public ReadyListView(Context context) {
        super(context);
    }

    public ReadyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect at create().
     */
    public void setLayoutManagerType(LayoutManagerType type, int spanCount, int orientation, boolean reverseLayout) {
        // GRID is the enum's only value, so any non-null type replaces mLayoutManager; a null type
        // leaves the layout manager unchanged.
        if (type == LayoutManagerType.GRID)
            mLayoutManager = new GridLayoutManager(getContext(), spanCount, orientation, reverseLayout);
    }

    /**
     * The message is written into the inherited mEmptyView.
     */
    public void setEmptyMessage(String message) {
        mEmptyView.setText(message);
    }
}
