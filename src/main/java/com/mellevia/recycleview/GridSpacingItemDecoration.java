/*
 * Gives each grid cell left and right offsets from its column, so that the two edges and every gap
 * between columns are spacing pixels wide.
 */
package com.mellevia.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of spacing pixels around and between the cells of a grid of spanCount columns.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    final int spacing;
    final int spanCount;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // With spacing 30 and spanCount 3, columns 0, 1 and 2 get left offsets 30, 20 and 10 and
        // right offsets 10, 20 and 30. Each pair of neighbours therefore adds up to 30.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only cells in the first row get top space; every cell gets bottom space, and that bottom
        // space separates it from the next row.
        if (position < spanCount)
            outRect.top = spacing;
        outRect.bottom = spacing;
    }
}
