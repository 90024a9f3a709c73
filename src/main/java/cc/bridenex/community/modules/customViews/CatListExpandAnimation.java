package cc.bridenex.community.modules.customViews;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the view from its current height to the target height; the reverse of the collapse in
 * CatList.collapseView.
 */
class CatListExpandAnimation extends Animation {
    final CatList catList;
    final View view;
    final int targetHeight;

    CatListExpandAnimation(CatList catList, View view, int targetHeight) {
        this.catList = catList;
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = interpolatedTime == 1 ? targetHeight : (int) (targetHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
