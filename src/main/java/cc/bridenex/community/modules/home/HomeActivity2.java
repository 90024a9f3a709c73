/*
 * Hosts the home screen. It holds a tab pager of enabled categories read from the Realm database,
 * or from a bundled raw resource when none are stored, along with a slide menu whose header and
 * admin entries follow the session, a search view and a notification badge. onSetup prepares
 * push-topic registration and the fab animations, and onViewsReady builds the pager and the menu
 * footer. The Subscribe methods react to logout, login, profile, disable-user and clear events by
 * redrawing the header, sending a request or updating the badge. onResume redraws the header and
 * refetches a logged-in user, and onDestroy clears the application flag that onSetup set.
 */
package cc.bridenex.community.modules.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import app.base.BaseApplication;
import com.alibaba.fastjson.JSON;
import app.helpers.api.response.ResponseHelper;
import shared.util.text.TextBuilder;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.AdminController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCategory;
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
import cc.bridenex.community.modules.user.DisabledAccountActivity_;
import cc.bridenex.community.modules.user.EditProfileActivity_;
import cc.bridenex.community.modules.user.UserProfileActivity_;
import cc.bridenex.community.modules.user.UserSession;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.Utils.AppHelper;
import com.mellevia.robospice.callback.RequestCallback;

import com.facebook.common.internal.ByteStreams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.octo.android.robospice.persistence.exception.SpiceException;

import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.tangke.slidemenu.SlideMenu;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The layout comes from the EActivity annotation, and fields marked ViewById stay null until
 * AndroidAnnotations injects them.
 */
@EActivity(R.layout.activity_slide_home)
public class HomeActivity2 extends BaseActivity {

    @ViewById(R.id.menuHeader)
    RelativeLayout menuHeader;

    @ViewById(R.id.menuBack)
    SimpleDraweeView menuBack;

    @ViewById(R.id.menuHeaderUserImg)
    SimpleDraweeView menuUserImg;

    @ViewById(R.id.menuUserName)
    TextView menuUserName;

    /**
     * The three admin-only menu rows, closed topics, disabled users and disabled topics, are shown
     * by refreshUserHeader only when UserSession.isAdmin is true.
     */
    @ViewById(R.id.nav_closed)
    LinearLayout navClosed;

    @ViewById(R.id.nav_user_diabled)
    LinearLayout navUserDisabled;

    @ViewById(R.id.nav_diabled)
    LinearLayout navDisabled;
    @ViewById(R.id.slideMenu)
    SlideMenu slideMenu;
    @ViewById(R.id.fab)
    FloatingActionButton fab;

    /**
     * Loaded in onSetup. Their listeners keep the fab visible while either animation runs and hide
     * it only when the fade-out ends.
     */
    Animation fadeInAnimation, fadeOutAnimation;

    @ViewById(R.id.search_view)
    MaterialSearchView searchView;

    @ViewById(R.id.notificationWidget)
    View notificationWidget;

    public boolean hasSpiceService() {
        return true;
    }

   @ViewById(R.id.viewpager)
   ViewPager viewPager;

    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;

    @ViewById(R.id.nav_logout)
    LinearLayout navLogout;
    /**
     * Created in onViewsReady from the category list, and null before that.
     */
    TopicsPagerAdapter pagerAdapter;

    /**
     * Runs on UserLoggedOutEvent. The header refresh is guarded, so setLogoutVisible still runs
     * even if the refresh throws.
     */
    @Subscribe
    public void LoginEvent(UserLoggedOutEvent event) {
        try {
            refreshUserHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLogoutVisible(UserSession.isLoggedIn());
    }

    /**
     * Runs on UserLoggedInEvent. Unlike the logout handler, an exception from refreshUserHeader
     * propagates to the caller here.
     */
    @Subscribe
    public void LogoutEvent(UserLoggedInEvent event) {
        refreshUserHeader();
        setLogoutVisible(UserSession.isLoggedIn());
    }

    /**
     * Any UserEvent redraws the header from the current session user.
     */
    @Subscribe
    public void ProfileUpdated(UserEvent event) {
        refreshUserHeader();
    }

    /**
     * Runs on each DisableUserEvent, but the event's contents are not read. The request always
     * carries i_user_id "0" and b_enabled false.
     */
    @Subscribe
    public void disUser(DisableUserEvent event) {
        // A LinkedHashMap keeps the two parameters in insertion order.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("i_user_id", "0");
        params.put("b_enabled", false);
        ApiClient.getService(AdminController.class).disUser(getSpiceManager(), params, new RequestCallback() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                ErrorHandler.handle(spiceException, null);
            }

            @Override
            public void onRequestFinish() {
                // Progress calls are guarded so a failure there is only printed and the request
                // flow is not interrupted.
                try {
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestStart() {
                try {
                    showProgress("جاري الارسال...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestSuccess(Object data) {
                BaseResponse<TUser> response = (BaseResponse<TUser>) data;

                // Only a response accepted by checkResponse is read. The first user's id and
                // enabled state are then broadcast as a UserEnabledEvent.
                if (BaseResponse.checkResponse(response, true, HomeActivity2.this)) {
                    // When firstObject yields null, no event is posted.
                    TUser user = (TUser) ResponseHelper.firstObject(response);
                    if (user != null) {
                        EventBus.getDefault().post(new UserEnabledEvent(user.getPk_i_id(), user.isB_enabled()));
                    }
                }
            }
        });
    }

    /**
     * Builds the category pager, the search listener and the version row. It needs the injected
     * views, so it relies on injection having finished.
     */
    @Override
    protected void onViewsReady() {

        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        // Enabled categories sorted by ascending i_order. copyFromRealm turns the live results
        // into unmanaged in-memory objects, so the adapter's list no longer tracks Realm changes.
        RealmResults<TCategory> qcats =  RealmHelper.defaultRealm.where(TCategory.class).equalTo("b_enabled", true).sort("i_order", Sort.ASCENDING).findAll();
        List<TCategory> cats = new LinkedList<>();

        // Copies only when there are results. Otherwise cats stays the empty LinkedList, which
        // triggers the raw-resource fallback below.
        if (qcats != null && !qcats.isEmpty()) {
             cats = RealmHelper.defaultRealm.copyFromRealm(qcats);
        }

        // fall back to the bundled categories when none are stored
        if(cats.isEmpty())
        {
            // try-with-resources closes the raw stream. CategoryListType supplies the full generic
            // type so fastjson builds TCategory objects inside the response. An IOException is
            // printed and leaves cats empty, which gives an adapter with no pages.
            try (InputStream is = getResources().openRawResource(R.raw.cats)) {
                byte[] buffer = ByteStreams.toByteArray(is);
                BaseResponse<TCategory> response = (BaseResponse<TCategory>) JSON.parseObject(buffer, new CategoryListType(this).getType());
                cats.addAll(response.getObjects());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        pagerAdapter = new TopicsPagerAdapter(getSupportFragmentManager(), cats);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one attached. Pages farther away are
        // destroyed by the state adapter, and their state is saved.
        viewPager.setOffscreenPageLimit(3);
        // Creates one tab per page, titled by getPageTitle, which is the category name.
        tabLayout.setupWithViewPager(viewPager);

        // Opens on the last category without a scroll animation. For example, with five categories
        // the index is 4.
        viewPager.setCurrentItem(cats.size() -1, false);

        // The version label and its clickable row sit inside the slide menu, so they are looked up
        // through slideMenu instead of being injected.
        TextView version = (TextView) slideMenu.findViewById(R.id.appversion);
        version.setText(TextBuilder.start(" اصدار التطبيق: ").append(AppHelper.getAppVersionName()).toString());

        slideMenu.findViewById(R.id.version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("MenuAppVersion");
                // Opens this package's store page through a market URI built from getPackageName,
                // with NEW_TASK added to the intent.
                final String appPackageName = getPackageName();
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.setData(Uri.parse(TextBuilder.start("market://details?id=").append(appPackageName).toString()));
                startActivity(myIntent);
            }
        });

    }
    @Override
    protected void onSetup() {

        // The push token is fetched first. Auth topics are then updated with true for a logged-in
        // session and false otherwise, passing the session user id in both cases.
        MyFcmListenerService.fetchToken();
        if(UserSession.isLoggedIn()){
            MyFcmListenerService.updateAuthTopics(true, UserSession.getUserId());
        } else {
            MyFcmListenerService.updateAuthTopics(false, UserSession.getUserId());
        }

        // This activity sets the flag here and clears it in onDestroy.
        CommunityApplication.initialized = true;
        fadeInAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_show);
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_hide);

        // The fade-in forces the fab visible at both its start and its end.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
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

        // The fade-out keeps the fab visible while it runs and sets GONE only at the end, so the
        // button then takes no layout space.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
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
    }

    /**
     * GONE rather than INVISIBLE, so the logout row takes no space in the menu for a guest.
     */
    protected void setLogoutVisible(boolean logged) {
        navLogout.setVisibility(logged ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches slide-menu taps by view id. Its public single-View signature is the form an XML
     * onClick handler takes. Ids not matched by the switch do nothing.
     */
    public void menuClickItem(View view) {
        FragmentHolderActivity_.IntentBuilder_ builder;
        switch (view.getId()) {
            case R.id.nav_closed:
                Analytics.logEvent("MenuClosedTopics");
                builder = new FragmentHolderActivity_.IntentBuilder_(this);
                builder.withType(FragmentType.CLOASED_TOPICS)
                        .start();
                break;

            case R.id.nav_contact_admin:
                // The tickets screen is considered only when requireLogin returns false. Even then
                // it opens only with a network connection, and otherwise an error alert is shown.
                if (!UserSession.requireLogin(this)) {
                    if (!AppHelper.isNetworkConnected(this)) {
                        AppHelper.showAlertDialog(
                                new AlertDialog.Builder(this),
                                "خطأ",
                                "تحقق من اتصالك بالشبكة"
                        );
                    } else {
                        builder = new FragmentHolderActivity_.IntentBuilder_(this);
                        builder.withType(FragmentType.MyTickets)
                                .start();
                    }
                }
                break;

            case R.id.nav_diabled:
                Analytics.logEvent("MenuDisabledTopics");
                builder = new FragmentHolderActivity_.IntentBuilder_(this);
                builder.withType(FragmentType.DISABLED_TOPICS)
                        .start();
                break;

            case R.id.nav_login:
                Analytics.logEvent("MenuMyProfile");
                // The profile screen opens only when requireLogin returns false.
                if (!UserSession.requireLogin(this)) {
                    new UserProfileActivity_.IntentBuilder_(this).start();
                }
                break;

            case R.id.nav_user_diabled:
                Analytics.logEvent("MenuDisabledUsers");
                new DisabledAccountActivity_.IntentBuilder_(this).start();
                break;

            case R.id.nav_logout:
                Analytics.logEvent("MenuLogout");
                // toggleMenu flips the slide menu before the confirmation dialog appears.
                toggleMenu();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                        .setPositiveButton("تسجيل الخروج", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the session is cleared here. The header is redrawn by the
                                // event handlers or the next onResume.
                                UserSession.logout();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("إلغاء الامر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                dialogBuilder.setMessage(R.string.app_logout_msg);
                AlertDialog dialog = dialogBuilder.create();
                dialog.setTitle(R.string.app_logout_title);
                // Touches outside the dialog do not dismiss it. Only the two buttons, or the back
                // key, since cancelable is left unchanged, close it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;

            case R.id.nav_setting:
                Analytics.logEvent("MenuSetting");
                builder = new FragmentHolderActivity_.IntentBuilder_(this);
                builder.withType(FragmentType.SETTING)
                        .start();
                break;

            case R.id.nav_share:
                Analytics.logEvent("MenuShareApp");
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "تطبيح حياة");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, new StringBuilder().append("\nحمل التطبيق التالي , لقد أعجبني\n\n").append("http://app-download.example/download").toString());
                // createChooser makes the system show the app picker on every share instead of
                // using a default target.
                startActivity(Intent.createChooser(shareIntent, "إختر"));
                break;

            case R.id.nav_my_comments:
                Analytics.logEvent("MenuMyComment");
                // The comments screen opens only when requireLogin returns false.
                if (!UserSession.requireLogin(this)) {
                    builder = new FragmentHolderActivity_.IntentBuilder_(this);
                    builder.withType(FragmentType.MY_COMMENT).start();
                }
                break;

        }
    }

    /**
     * Closes an open menu and opens a closed one, animated in both directions.
     */
    public void toggleMenu() {
        if (slideMenu.isOpen())
            slideMenu.close(true);
        else slideMenu.open(true, true);
    }

    /**
     * Redraws the menu header from UserSession. A logged-in user gets their avatar, cover and
     * nickname, and a header tap opens profile editing. A guest gets the default images and a
     * register prompt, and a header tap opens registration. Admin rows are set last, separately
     * from login state.
     */
    public void refreshUserHeader() {
        if (UserSession.isLoggedIn()) {
            setLogoutVisible(true);
            menuHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("MenuAvatarHeader");

                    // The avatar and cover views are shared with the edit screen under the
                    // transition names avatar and cover. The target screen must use the same names
                    // for the shared-element animation to match them.
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(HomeActivity2.this,
                                    new Pair<View, String>(menuUserImg, "avatar"),
                                    new Pair<View, String>(menuBack, "cover"));

                    ContextCompat.startActivity(HomeActivity2.this, new EditProfileActivity_.IntentBuilder_(HomeActivity2.this)
                            .withLocal(true)
                            .get(), options.toBundle());
                }
            });

            // The image and name views are null-checked before use, and a null current user leaves
            // the previous header content in place.
            TUser user = UserSession.getCurrentUser();
            if (user != null) {
                if (menuUserImg != null)
                    menuUserImg.setImageURI(Uri.parse(user.getImgIcon()));
                if (menuBack != null)
                    menuBack.setImageURI(Uri.parse(user.getCover()));
                if (menuUserName != null)
                    menuUserName.setText(user.getS_nickname());
            }
        } else {
            setLogoutVisible(false);
            menuHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("MenuRegister");
                    new RegisterActivity_.IntentBuilder_(HomeActivity2.this).start();
                }
            });

            if (menuUserImg != null)
                menuUserImg.setImageResource(R.mipmap.ic_home_defulte_profile);

            if (menuBack != null)
                menuBack.setImageResource(R.mipmap.ic_profile_bg);

            if (menuUserName != null)
                menuUserName.setText("غير مسجل؟ اضغط للتسجيل");
        }

        // Runs for guests as well, so admin rows are hidden whenever isAdmin is false.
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
     * Back first closes the slide menu, then an open search, and leaves through the default
     * behavior only when neither is open.
     */
    @Override
    public void onBackPressed() {
        if (slideMenu.isOpen())
            toggleMenu();
        else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super so the flag tracks this activity's lifetime up to its destruction.
        CommunityApplication.initialized = false;
    }

    @Override
    protected void onResume() {
        // On every resume the screen view is reported and the header is redrawn, with any
        // exception only printed. A logged-in user is refetched through the spice manager, and
        // remote config is initialized again.
        super.onResume();
        AnalyticsTracker.getInstance().sendScreenView("Home Screen");
        try {
            refreshUserHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (UserSession.isLoggedIn()) {
            UserSession.refreshCurrentUser(getSpiceManager(), this);
        }

        CommunityApplication.initRemoteConfig(this);
    }

    /**
     * Runs on ClearEvent. Guests return early, which leaves the widget and the launcher badge
     * unchanged. The count comes from preferences: 3 shows the widget with the text "3", and 0 or
     * less hides it.
     */
    @Subscribe
    public void updateNotification(ClearEvent event) {


        if (!UserSession.isLoggedIn()) {
            return;
        }

        int count = CommunityApplication.prefs.getNotificationCount().get();
        if (count > 0) {
            notificationWidget.setVisibility(View.VISIBLE);
            ((TextView) notificationWidget.findViewById(R.id.badge)).setText(count + "");
        } else notificationWidget.setVisibility(View.GONE);

        // The launcher icon badge receives the same count, so 0 clears it.
        ShortcutBadger.applyCount(BaseApplication.appContext, count);
    }

}
