/*
 * Animation that grows a view's height linearly up to targetHeight. The owner argument is not
 * kept.
 */
package cc.bridenex.community.modules.customViews;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the view's height up to the target height (CatList's categories, the section strip).
 */
class ExpandAnimation extends Animation {

    final View view;
    final int targetHeight;

    ExpandAnimation(View owner, View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The last frame sets the exact target, since the int cast truncates, e.g. target 101 at
        // time 0.5 gives 50.
        view.getLayoutParams().height = interpolatedTime == 1 ? targetHeight : (int) (targetHeight * interpolatedTime);
        // The new height takes effect only after a layout pass.
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
