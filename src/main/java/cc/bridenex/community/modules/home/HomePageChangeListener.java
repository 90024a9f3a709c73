/*
 * Updates HomeActivity when the pager page changes. For each page it sets the title, plays a fab
 * animation, stores the last-home-page key (HomeActivity's tab click checks that key for MainList)
 * and logs an analytics event. Logged out, every page gets the home title and the show animation.
 */
package cc.bridenex.community.modules.home;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.user.UserSession;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Gives access to the activity's package-visible fab, its two animations and setTitle.
     */
    final HomeActivity home;

    HomePageChangeListener(HomeActivity home) {
        this.home = home;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Positions follow the logged-in order from reloadTabs: 0 is notifications, 1 is favorites and
     * 2 is the main list. Any other position does nothing.
     */
    @Override
    public void onPageSelected(int position) {
        if (!UserSession.isLoggedIn()) {
            home.setTitle("الرئيسية");
            home.fab.startAnimation(home.fabShowAnimation);
            return;
        }
        switch (position) {
            case 0:
                home.setTitle("اشعاراتي");
                // The hide animation plays only while the fab is visible, so it is not replayed on
                // a fab that is already GONE; the show animation on page 2 always plays.
                if (home.fab.getVisibility() == View.VISIBLE)
                    home.fab.startAnimation(home.fabHideAnimation);

                CommunityApplication.prefs.getLastHomeFragment().put("NotificationList");
                Analytics.logEvent("NotificationList");
                break;
            case 1:
                home.setTitle("مفضلتي");
                CommunityApplication.prefs.getLastHomeFragment().put("FavList");
                if (home.fab.getVisibility() == View.VISIBLE)
                    home.fab.startAnimation(home.fabHideAnimation);
                Analytics.logEvent("TopicFavList");
                break;
            case 2:
                home.setTitle("الرئيسية");
                Analytics.logEvent("TopicMainList");
                CommunityApplication.prefs.getLastHomeFragment().put("MainList");
                home.fab.startAnimation(home.fabShowAnimation);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
