package cc.bridenex.community.modules.customViews;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import android.widget.LinearLayout;

/**
 * Grows the view's height up to the target height, then leaves it wrapping its content.
 */
class ExpandAnimation extends Animation {

    final View view;
    final int targetHeight;

    ExpandAnimation(CenterHorizontalScroll centerScroll, View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = interpolatedTime == 1
                ? LinearLayout.LayoutParams.WRAP_CONTENT
                : (int) (targetHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
