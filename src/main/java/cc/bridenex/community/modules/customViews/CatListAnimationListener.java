/*
 * Restyles a CatList's slider when an animation ends. The background and arrow icon are chosen
 * from whether the list's recycler view is visible at that moment, so the styling matches the end
 * state of the show or hide animation and not its start.
 */
package cc.bridenex.community.modules.customViews;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

import cc.bridenex.community.R;

class CatListAnimationListener
implements
    android.view.animation.Animation.AnimationListener
{
    final CatList catList;

    CatListAnimationListener(CatList catList){
        this.catList = catList;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // Only VISIBLE gets the primary color with the ic_arrow_w icon; INVISIBLE and GONE both
        // fall to the white branch.
        if (catList.recycleView.getVisibility() == View.VISIBLE){
            catList.sliderView.setBackgroundColor(catList.getResources().getColor(R.color.colorPrimary));
            catList.sliderArrow.setImageResource(R.mipmap.ic_arrow_w);
        }else {
            catList.sliderView.setBackgroundColor(Color.WHITE);
            catList.sliderArrow.setImageResource(R.mipmap.ic_arrow);
        }
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

}
