/*
 * Implements ViewPager.OnPageChangeListener with empty callbacks, so page scrolls, selections and
 * scroll-state changes are received and ignored. The constructor keeps nothing from the activity
 * it is given.
 */
package cc.bridenex.community.modules.topic;

import androidx.viewpager.widget.ViewPager;

class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {

    EmptyPageChangeListener(ImageViewerActivity activity) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
