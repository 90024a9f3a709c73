/*
 * Builds a RecyclerView decoration that separates rows with one drawable. The Builder loads a
 * drawable resource through ContextCompat, and build() passes the builder to the constructor,
 * which keeps only that drawable. getItemOffsets reserves the drawable's intrinsic height below
 * each row, and onDraw paints the drawable into that reserved gap. A builder on which drawable()
 * was never called yields a null drawable, which reserves no space and draws nothing.
 */
package com.mellevia.ReadyRecycle.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable under every row, as wide as the list less its padding.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    final Drawable divider;

    HorizontalDividerItemDecoration(Builder builder) {
        divider = builder.drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom offset equals the height onDraw paints, so the divider fills exactly the gap
        // left under the row; the other three sides get no space.
        outRect.set(0, 0, 0, divider != null ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null)
            return;
        int left = parent.getPaddingLeft();
        // The horizontal bounds stop at the list's inner padding, so the divider spans only the
        // content width.
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the children attached at the moment are visited, not every adapter item, so
        // off-screen rows cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bottom margin and the rounded translationY are added so the divider follows a
            // row that is being animated, e.g. bottom 120, margin 4 and translationY 2.6 give top
            // 127.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }

    public static class Builder {
        final Context context;
        Drawable drawable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder drawable(int drawableRes) {
            // Each call replaces the drawable loaded by the previous call.
            drawable = ContextCompat.getDrawable(context, drawableRes);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
