package com.mellevia.recycleview;

import android.content.Context;

/**
 * The layout manager of the lists' vertical rows.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
