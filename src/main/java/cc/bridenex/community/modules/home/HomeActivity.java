/*
 * Runs the home screen: a ViewPager of notification and topic-list fragments, a tab bar, a slide
 * menu, a search view and a floating action button. The pager content depends on the session.
 * reloadTabs() builds three pages (notifications, favorites, main list) for a logged-in user or
 * one main-list page otherwise, and it runs again when the EventBus handlers get a
 * UserLoggedInEvent or UserLoggedOutEvent. refreshHeader() fills the menu header and the
 * admin-only entries from UserSession on resume and after profile and session events.
 * HomePageChangeListener and HomeSearchListener are handed this activity and use its
 * package-visible fab, animations and setTitle.
 */
package cc.bridenex.community.modules.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.AdminController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.fcm.MyFcmListenerService;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.ClearEvent;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.FragmentType;
import cc.bridenex.community.modules.app.UserLoggedOutEvent;
import cc.bridenex.community.modules.app.UserLoggedInEvent;
import cc.bridenex.community.modules.app.UserEnabledEvent;
import cc.bridenex.community.modules.app.DisableUserEvent;
import cc.bridenex.community.modules.app.UserEvent;
import cc.bridenex.community.modules.register.RegisterActivity_;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragmentBound;
import cc.bridenex.community.modules.user.DisabledAccountActivity_;
import cc.bridenex.community.modules.user.EditProfileActivity_;
import cc.bridenex.community.modules.user.UserNotificationFragment;
import cc.bridenex.community.modules.user.UserProfileActivity_;
import cc.bridenex.community.modules.user.UserSession;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Utils.AppHelper;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;

import app.helpers.api.response.ResponseHelper;
import shared.util.text.TextBuilder;
import app.base.BaseActivity;
import app.base.BaseApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.tangke.slidemenu.SlideMenu;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseActivity {


    @ViewById(R.id.title)
    TextView titleView;

    /**
     * Holds the badge TextView that updateNotification fills; it is hidden for logged-out users
     * and right after a login event.
     */
    @ViewById(R.id.notificationWidget)
    View notificationWidget;

    @ViewById(R.id.menuHeader)
    RelativeLayout menuHeader;

    @ViewById(R.id.menuBack)
    SimpleDraweeView menuBackView;

    @ViewById(R.id.menuHeaderUserImg)
    SimpleDraweeView menuHeaderUserImg;

    @ViewById(R.id.menuUserName)
    TextView menuUserName;

    /**
     * navClosed, navDisabled and navUserDisabled are shown only to admins; refreshHeader sets
     * their visibility on every call.
     */
    @ViewById(R.id.nav_closed)
    LinearLayout navClosed;

    @ViewById(R.id.nav_diabled)
    LinearLayout navDisabled;


    @ViewById(R.id.nav_user_diabled)
    LinearLayout navUserDisabled;

    @ViewById(R.id.slideMenu)
    SlideMenu slideMenu;

    /**
     * HomePageChangeListener shows and hides this button through fabShowAnimation and
     * fabHideAnimation.
     */
    @ViewById(R.id.fab)
    FloatingActionButton fab;


    @ViewById(R.id.search_view)
    MaterialSearchView searchView;

    @ViewById(R.id.viewpager)
    ViewPager viewPager;

    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;

    @ViewById(R.id.nav_logout)
    LinearLayout navLogout;

    /**
     * Created once in onViewsReady and reused: reloadTabs only empties and refills its fragments
     * list, then sets the adapter on the pager again.
     */
    HomePagerAdapter pagerAdapter;

    /**
     * Loaded in onSetup; their listeners set the fab visibility at the start and end of each
     * animation.
     */
    Animation fabShowAnimation, fabHideAnimation;

    public final static int DEFAULT_POSITION = 0;

    /**
     * Created in onSetup. clearTabs removes it and only the logged-in branch of setupTabIcons adds
     * it back, so it is attached only while the three-tab layout is shown.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Icons by tab index, in the same order in which reloadTabs adds the logged-in pages:
     * notifications, favorites, main list.
     */
    private int[] tabIcons = {
            R.mipmap.ic_tap_alerts, R.mipmap.ic_tap_favorite,
            R.mipmap.ic_tap_home
    };

    /**
     * Returns true; disUser and onResume both pass getSpiceManager() to their requests.
     */
    @Override
    public boolean hasSpiceService() {
        return true;
    }

    /**
     * Logged in, it adds three pages: notifications at 0, the favorites list for the user's id at
     * 1 and the sectioned main list at 2, and it shows the tab bar. Logged out, it adds only the
     * sectioned main list, hides the tab bar and the notification badge, and sets the home title.
     * Both branches clear first, so repeated login and logout events never stack pages.
     */
    private void reloadTabs() {

        if (UserSession.isLoggedIn()) {
            clearTabs();

            pagerAdapter.fragments.add(new UserNotificationFragment.Builder().build());

            pagerAdapter.fragments.add(new TopicListFragmentBound.TopicListFragmentBuilder().withUserId(UserSession.getUserId()).withItemType(TopicListFragment.TopicListType.FAVORITE).build());

            pagerAdapter.fragments.add(new TopicListFragmentBound.TopicListFragmentBuilder().withShowSections(true).build());


            // Setting the adapter again after the list is refilled makes the pager build its pages
            // from the new list.
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setVisibility(View.VISIBLE);

        } else {

            clearTabs();
            pagerAdapter.fragments.add(new TopicListFragmentBound.TopicListFragmentBuilder().withShowSections(true).build());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setVisibility(View.GONE);
            setTitle("الرئيسية");
            notificationWidget.setVisibility(View.GONE);
        }
        // Runs for both branches; setupTabIcons itself checks the session to choose between tab
        // setup and detaching the tab bar.
        setupTabIcons();
    }

    /**
     * The adapter is detached first so the pager stops using the old pages. Then each old fragment
     * is removed from the FragmentManager, and commitAllowingStateLoss lets that commit go through
     * even after the activity state has been saved.
     */
    private void clearTabs() {
        //clear existing data
        viewPager.setAdapter(null);
        HomePagerAdapter adapter = pagerAdapter;
        for (int i = 0; i < adapter.fragments.size(); i++) {
            adapter.fragmentManager.beginTransaction().remove(adapter.fragments.get(i)).commitAllowingStateLoss();
        }
        // The list is cleared only after the loop, so the loop's indices stay valid while each
        // removal is queued.
        adapter.fragments.clear();
        System.gc();
        adapter.notifyDataSetChanged();
        // Any exception from detaching the listener is only logged, so the rebuild continues.
        try {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Drops any old page views still attached to the pager.
        viewPager.removeAllViews();
    }

    /**
     * Logged in, setupWithViewPager creates one tab per page, so the three getTabAt calls match
     * the three pages from reloadTabs. Tab 2 gets the selected tint and the others the unselected
     * one, because the pager is then moved to page 2; tabSelectedListener swaps the same two tints
     * afterwards. Any exception in this setup is only logged. Logged out, the tab bar is detached
     * from the pager.
     */
    private void setupTabIcons() {
        if (UserSession.isLoggedIn()) {
            // Setup Tabs bar
            try {
                tabLayout.setupWithViewPager(viewPager);

                tabLayout.getTabAt(0).setIcon(tabIcons[0]);
                tabLayout.getTabAt(0).getIcon().setColorFilter(-1426063361, PorterDuff.Mode.SRC_IN);


                tabLayout.getTabAt(1).setIcon(tabIcons[1]);
                tabLayout.getTabAt(1).getIcon().setColorFilter(-1426063361, PorterDuff.Mode.SRC_IN);


                tabLayout.getTabAt(2).setIcon(tabIcons[2]);
                tabLayout.getTabAt(2).getIcon().setColorFilter(-1, PorterDuff.Mode.SRC_IN);

                tabLayout.addOnTabSelectedListener(tabSelectedListener);
                // The false argument skips the scroll animation. If this changes the page,
                // HomePageChangeListener sets the home title, plays the fab show animation and
                // stores MainList.
                viewPager.setCurrentItem(2, false);
                try {

                    //Refresh list if user tap on the same item
                    ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stored key is MainList only after HomePageChangeListener has
                            // selected page 2, so tapping the third tab (child 2 of the tab strip,
                            // which is the tab bar's first child) while the main list is showing
                            // scrolls that list to the top.
                            if ("MainList".equalsIgnoreCase(CommunityApplication.prefs.getLastHomeFragment().get())) {
                                if ("MainList".equalsIgnoreCase(CommunityApplication.prefs.getLastHomeFragment().get())) {
                                    // If page 2 is not a TopicListFragment, or the call fails in
                                    // any other way, the error is only logged.
                                    try {
                                        TopicListFragment fragment = (TopicListFragment) pagerAdapter.getItem(2);
                                        fragment.scrollToTop();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            tabLayout.setupWithViewPager(null);
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * Runs on a UserLoggedOutEvent. It rebuilds the pager for the new session, refreshes the
     * header (an exception there is only logged) and sets the logout entry from the session.
     */
    @Subscribe
    public void LoginEvent(UserLoggedOutEvent event) {
        reloadTabs();
        try {
            refreshHeader();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setLogoutVisible(UserSession.isLoggedIn());
    }

    /**
     * Runs on a UserLoggedInEvent and does the same rebuild and header refresh. The badge stays
     * hidden until updateNotification shows it again for a count above zero.
     */
    @Subscribe
    public void LogoutEvent(UserLoggedInEvent event) {
        reloadTabs();
        refreshHeader();
        setLogoutVisible(UserSession.isLoggedIn());
        notificationWidget.setVisibility(View.GONE);
    }

    /**
     * Runs on any UserEvent and only refreshes the menu header.
     */
    @Subscribe
    public void ProfileUpdated(UserEvent event) {
        refreshHeader();
    }

    /**
     * Runs on every DisableUserEvent. It sends the fixed user id "0" with b_enabled false; the
     * LinkedHashMap keeps the parameters in insertion order.
     */
    @Subscribe
    public void disUser(DisableUserEvent event) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("i_user_id", "0");
        params.put("b_enabled", false);
        // While the request runs a progress message is shown. The show and hide calls are guarded,
        // so a failure there is only logged, and request failures go to ErrorHandler.
        ApiClient.getService(AdminController.class).disUser(getSpiceManager(), params, new RequestCallback() {
            @Override
            public void onRequestStart() {
                try {
                    showProgress("جاري الارسال...");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRequestFinish() {
                try {
                    hideProgress();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                ErrorHandler.handle(e, null);
            }

            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse result = (BaseResponse) o;
                // Only a response that checkResponse accepts is read. Its first object is taken as
                // the updated user, and that user's id and enabled flag are posted as a
                // UserEnabledEvent; a null first object posts nothing.
                if (BaseResponse.checkResponse(result, true, HomeActivity.this)) {
                    TUser user = (TUser) ResponseHelper.firstObject(result);
                    if (user != null) {
                        EventBus.getDefault().post(new UserEnabledEvent(user.getPk_i_id(), user.isB_enabled()));
                    }
                }
            }
        });
    }

    @Override
    protected void onViewsReady() {

        searchView.setOnQueryTextListener(new HomeSearchListener(HomeActivity.this));
        setTitle("الرئيسية");
        viewPager.addOnPageChangeListener(new HomePageChangeListener(HomeActivity.this));

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());

        // A limit of 3 keeps all pages (at most three) alive beside the current one, so switching
        // tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);

        reloadTabs();

        setupTabIcons();

        TextView applicationVersionView = (TextView) slideMenu.findViewById(R.id.appversion);
        applicationVersionView.setText(TextBuilder.start(" اصدار التطبيق: ").append(AppHelper.getAppVersionName()).toString());

        slideMenu.findViewById(R.id.version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("MenuAppVersion");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse(TextBuilder.start("market://details?id=").append(getPackageName()).toString()));
                startActivity(i);
            }
        });
    }

    /**
     * Fetches the messaging token and updates the auth topics with the login state and the user
     * id. Sets CommunityApplication.initialized, which onDestroy clears. It also builds the fab
     * animations and tabSelectedListener that HomePageChangeListener, clearTabs and setupTabIcons
     * rely on.
     */
    @Override
    protected void onSetup() {

        MyFcmListenerService.fetchToken();
        if (UserSession.isLoggedIn()) {
            MyFcmListenerService.updateAuthTopics(true, UserSession.getUserId());
        } else MyFcmListenerService.updateAuthTopics(false, UserSession.getUserId());

        CommunityApplication.initialized = true;
        fabShowAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_show);
        fabHideAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_hide);
        // The show animation makes the fab visible from its first frame.
        fabShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The hide animation keeps the fab visible while it plays and sets it to GONE only at the
        // end, so the animation is seen before the view leaves the layout.
        fabHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab takes the -1 tint and an unselected tab takes -1426063361, the
                // same pair setupTabIcons applies at start; a tab without an icon is left as it
                // is.
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(-1426063361, PorterDuff.Mode.SRC_IN);
                }

            }

            // Reselecting the third tab is handled by the click listener that setupTabIcons sets
            // on its view.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one shows a fixed default title
     * instead of clearing the view.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setText("المواضيع");
            return;
        }
        titleView.setText(title);
    }

    /**
     * Dispatches on the clicked view's id; any other id does nothing. Entries that need an account
     * go on only when UserSession.requireLogin returns false. The disabled-topic, closed-topic and
     * disabled-user entries can be reached only while refreshHeader shows them, which it does for
     * admins.
     */
    public void menuClickItem(View view) {
        switch (view.getId()) {
            case R.id.nav_contact_admin: {
                // This entry also needs a network connection; without one an error dialog appears
                // instead of the tickets screen.
                if (!UserSession.requireLogin(HomeActivity.this)) {
                    if (!AppHelper.isNetworkConnected(this))
                        AppHelper.showAlertDialog(new AlertDialog.Builder(this), "خطأ", "تحقق من اتصالك بالشبكة");
                    else
                        new FragmentHolderActivity_.IntentBuilder_(this).withType(FragmentType.MyTickets).start();
                }
                return;
            }
            case R.id.nav_share: {
                Analytics.logEvent("MenuShareApp");
                // Sends a plain-text ACTION_SEND with a subject and a message that holds the
                // download link, offered through a chooser.
                Intent sAppIntent = new Intent(android.content.Intent.ACTION_SEND);
                sAppIntent.setType("text/plain");
                sAppIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "تطبيح المنتدى"); // subject
                sAppIntent.putExtra(android.content.Intent.EXTRA_TEXT, new StringBuilder()
                        .append("\nحمل التطبيق التالي , لقد أعجبني\n\n")
                        .append("http://community-app.example/download").toString());
                startActivity(Intent.createChooser(sAppIntent, "إختر"));
                break;
            }
            case R.id.nav_login: {
                Analytics.logEvent("MenuMyProfile");
                if (!UserSession.requireLogin(HomeActivity.this))
                    new UserProfileActivity_.IntentBuilder_(HomeActivity.this).start();
                break;
            }
            case R.id.nav_my_comments: {
                Analytics.logEvent("MenuMyComment");
                if (!UserSession.requireLogin(HomeActivity.this))
                    new FragmentHolderActivity_.IntentBuilder_(HomeActivity.this).withType(FragmentType.MY_COMMENT).start();
                break;
            }
            case R.id.nav_diabled:
                Analytics.logEvent("MenuDisabledTopics");
                new FragmentHolderActivity_.IntentBuilder_(HomeActivity.this).withType(FragmentType.DISABLED_TOPICS).start();
                break;

            case R.id.nav_closed:
                Analytics.logEvent("MenuClosedTopics");
                new FragmentHolderActivity_.IntentBuilder_(HomeActivity.this).withType(FragmentType.CLOASED_TOPICS).start();
                break;

            case R.id.nav_setting:
                Analytics.logEvent("MenuSetting");
                new FragmentHolderActivity_.IntentBuilder_(HomeActivity.this).withType(FragmentType.SETTING).start();
                break;
            case R.id.nav_logout: {
                Analytics.logEvent("MenuLogout");
                // The menu is closed before the confirm dialog appears. Logout runs only from the
                // positive button, and a touch outside does not dismiss the dialog.
                toggleMenu();
                AlertDialog.Builder dialog = new AlertDialog.Builder(HomeActivity.this).setPositiveButton("تسجيل الخروج", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserSession.logout();
                        dialog.dismiss();
                    }
                }).setNegativeButton("إلغاء الامر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setMessage(R.string.app_logout_msg);
                AlertDialog alertDialog = dialog.create();
                alertDialog.setTitle(R.string.app_logout_title);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;
            }
            case R.id.nav_user_diabled: {
                Analytics.logEvent("MenuDisabledUsers");
                new DisabledAccountActivity_.IntentBuilder_(HomeActivity.this).start();
                return;
            }
        }

    }

    /**
     * Back closes, in order, an open slide menu and then an open search view. Otherwise the last
     * pager page, the sectioned main list in both session layouts, can use it up by dismissing its
     * section tooltip. The default back behaviour runs only when none of these applies.
     */
    @Override
    public void onBackPressed() {

        if (slideMenu.isOpen()) {
            toggleMenu();
            return;
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
            return;
        }

        boolean isFragmentHandlesBack = false;

        Fragment current = null;
        // With one page, index 0 is also the last index; with three pages, count - 1 gives index
        // 2. Both branches therefore pick the last page.
        if (pagerAdapter.getCount() == 1) {
            current = pagerAdapter.getItem(0);
        } else {
            current = pagerAdapter.getItem(pagerAdapter.getCount() - 1);
        }

        if (current != null) {
            if (current instanceof TopicListFragment) {
                TopicListFragment fragment = (TopicListFragment) current;
                if (fragment.showSections && fragment.tooltip != null) {
                    fragment.tooltip.dismiss();
                    fragment.tooltip = null;
                    isFragmentHandlesBack = true;
                }
            }

        }

        if (!isFragmentHandlesBack)
            super.onBackPressed();
    }

    /**
     * Clears the flag that onSetup set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommunityApplication.initialized = false;
    }

    /**
     * On every resume it reports the screen view and refreshes the header, with errors only
     * logged. It reloads the current user only for a logged-in session, then initializes remote
     * config.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance().sendScreenView("Home Screen");//Analytics

        try {
            refreshHeader();
        } catch (Exception ez) {
            ez.printStackTrace();
        }

        if (UserSession.isLoggedIn()) UserSession.refreshCurrentUser(getSpiceManager(), this);

        CommunityApplication.initRemoteConfig(this);
    }

    protected void setLogoutVisible(boolean visible) {
        navLogout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Used by the logout entry and by onBackPressed to flip the slide menu with animation.
     */
    public void toggleMenu() {
        if (slideMenu.isOpen())
            slideMenu.close(true);
        else
            slideMenu.open(true, true);
    }

    /**
     * Logged in, the header opens profile editing with a shared-element transition, where the
     * names avatar and cover pair the header image and cover with the matching views in that
     * screen. The image and name come from the cached current user, and nothing is set if that
     * user is null. Logged out, the header opens registration and shows default images and a
     * prompt. The admin entries follow UserSession.isAdmin in both cases.
     */
    public void refreshHeader() {
        if (UserSession.isLoggedIn()) {
            setLogoutVisible(true);
            menuHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("MenuAvatarHeader");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.this, new Pair<View, String>(menuHeaderUserImg, "avatar"), new Pair<View, String>(menuBackView, "cover"));
                    ContextCompat.startActivity(HomeActivity.this, new EditProfileActivity_.IntentBuilder_(HomeActivity.this).withLocal(true).get(), options.toBundle());
                }
            });
            TUser currentUser = UserSession.getCurrentUser();
            if (currentUser != null) {
                if (menuHeaderUserImg != null)
                    menuHeaderUserImg.setImageURI(Uri.parse(currentUser.getImgIcon()));
                if (menuBackView != null)
                    menuBackView.setImageURI(Uri.parse(currentUser.getCover()));
                if (menuUserName != null)
                    menuUserName.setText(currentUser.getS_nickname());
            }
        } else {
            setLogoutVisible(false);
            menuHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Analytics.logEvent("MenuRegister");
                    new RegisterActivity_.IntentBuilder_(HomeActivity.this).start();
                }
            });
            if (menuHeaderUserImg != null)
                menuHeaderUserImg.setImageResource(R.mipmap.ic_home_defulte_profile);
            if (menuBackView != null)
                menuBackView.setImageResource(R.mipmap.ic_profile_bg);
            if (menuUserName != null)
                menuUserName.setText("غير مسجل؟ اضغط للتسجيل");
        }
        //check admin
        if (UserSession.isAdmin()) {
            navClosed.setVisibility(View.VISIBLE);
            navDisabled.setVisibility(View.VISIBLE);
            navUserDisabled.setVisibility(View.VISIBLE);
        } else {
            navClosed.setVisibility(View.GONE);
            navDisabled.setVisibility(View.GONE);
            navUserDisabled.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a ClearEvent. A logged-out session returns at once, so neither the badge nor the
     * launcher count changes. A stored count of 3 shows the widget with badge text "3", and 0 or
     * less hides it. The same count then goes to ShortcutBadger for the launcher icon.
     */
    @Subscribe
    public void updateNotification(ClearEvent event) {
        if (!UserSession.isLoggedIn()) return;
        int count = CommunityApplication.prefs.getNotificationCount().get();
        if (count > 0) {
            notificationWidget.setVisibility(View.VISIBLE);
            TextView badge = (TextView) notificationWidget.findViewById(R.id.badge);
            badge.setText("" + count);
        } else {
            notificationWidget.setVisibility(View.GONE);
        }

        ShortcutBadger.applyCount(BaseApplication.appContext, count);
    }
}
