/*
 * Animation that shrinks a view's height linearly from initialHeight toward zero and hides it on
 * the last frame. The CenterHorizontalScroll argument is not kept.
 */
package cc.bridenex.community.modules.customViews;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks the view's height from its initial height to nothing, then hides it.
 */
class CollapseAnimation extends Animation {

    final View view;
    final int initialHeight;

    CollapseAnimation(CenterHorizontalScroll centerScroll, View view, int initialHeight) {
        this.view = view;
        this.initialHeight = initialHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            // For example, initialHeight 200 at time 0.25 gives 200 - 50 = 150.
            view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework that the view's size changes during the animation.
        return true;
    }
}
