/*
 * Restyles a CenterHorizontalScroll's slider once an animation ends, reading the scroll view's
 * visibility at that moment. The mapping is the reverse of CatListAnimationListener: white with
 * ic_arrow while the content is visible, and the dark primary color with ic_arrow_w while it is
 * hidden.
 */
package cc.bridenex.community.modules.customViews;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

import cc.bridenex.community.R;

class CenterScrollAnimationListener
implements
    android.view.animation.Animation.AnimationListener
{

    final CenterHorizontalScroll centerScroll;

    CenterScrollAnimationListener(CenterHorizontalScroll centerHorizontalScroll){
        centerScroll = centerHorizontalScroll;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // Both INVISIBLE and GONE take the else branch, so only VISIBLE gives the white style.
        if (centerScroll.scrollView.getVisibility() == View.VISIBLE){
            centerScroll.sliderView.setBackgroundColor(Color.WHITE);
            centerScroll.sliderArrow.setImageResource(R.mipmap.ic_arrow);
        }else {
            centerScroll.sliderView.setBackgroundColor(centerScroll.getResources().getColor(R.color.colorPrimaryDark));
            centerScroll.sliderArrow.setImageResource(R.mipmap.ic_arrow_w);
        }
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

}
