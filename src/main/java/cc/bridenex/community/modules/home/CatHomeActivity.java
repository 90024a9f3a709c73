/*
 * Runs the home screen: a two-column grid of enabled categories read from Realm, a fragment
 * listing the latest topics, a slide-out menu and a search view. onViewsReady loads the
 * categories, sizes the grid to fit its rows and places the topic list fragment. refreshUserInfo
 * fills the menu header and decides which menu entries show from UserSession, and it runs on
 * resume and on each user event. menuClickItem routes menu taps to other screens, a share chooser
 * or a logout confirmation. Back presses close the menu first, then the search view, before
 * leaving the activity.
 */
package cc.bridenex.community.modules.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.FragmentType;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.UserLoggedOutEvent;
import cc.bridenex.community.modules.app.UserLoggedInEvent;
import cc.bridenex.community.modules.app.UserEvent;
import cc.bridenex.community.modules.register.RegisterActivity_;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragmentBound;
import cc.bridenex.community.modules.user.ContactUsActivity_;
import cc.bridenex.community.modules.user.EditProfileActivity_;
import cc.bridenex.community.modules.user.UserProfileActivity_;
import cc.bridenex.community.modules.user.UserSession;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.recycleview.GridSpacingItemDecoration;
import com.mellevia.recycleview.ReadyListView;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.LinkedList;
import java.util.List;

import me.tangke.slidemenu.SlideMenu;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_cat_home)
public class CatHomeActivity extends BaseActivity {

    /**
     * Loaded in onSetup; their listeners keep the floating action button in step with each
     * animation.
     */
    Animation showAnimation, hideAnimation;

    @Override
    public boolean hasSpiceService() {

        return true;
    }

    @ViewById(R.id.menuHeader)
    RelativeLayout menuHeaderLayout;
    @ViewById(R.id.menuBack)
    SimpleDraweeView menuBackImage;
    @ViewById(R.id.menuHeaderUserImg)
    SimpleDraweeView menuUserImage;
    @ViewById(R.id.menuUserName)
    TextView menuUserName;
    @ViewById(R.id.nav_closed)
    LinearLayout navClosed;
    @ViewById(R.id.nav_diabled)
    LinearLayout navDisabled;
    @ViewById(R.id.slideMenu)
    SlideMenu slideMenu;
    @ViewById(R.id.fab)
    FloatingActionButton fab;
    @ViewById(R.id.search_view)
    MaterialSearchView searchView;


    @ViewById(R.id.nav_logout)
    LinearLayout navLogout;

    @ViewById(R.id.readyList)
    ReadyListView readyList;

    /**
     * Holds unmanaged copies of the category rows, so the grid's data does not depend on an open
     * Realm instance.
     */
    List<TCategory> categories = new LinkedList();

    /**
     * Runs on a UserLoggedInEvent despite its name: it rebuilds the menu header, then sets the
     * logout entry's visibility again from the session.
     */
    @Subscribe
    public void LogoutEvent(UserLoggedInEvent event) {
        refreshUserInfo();
        setLogoutVisible(UserSession.isLoggedIn());
    }

    @Subscribe
    public void ProfileUpdated(UserEvent event) {
        refreshUserInfo();
    }

    /**
     * Runs on a UserLoggedOutEvent despite its name; a failure while refreshing the header is only
     * printed, so the logout entry's visibility is still updated afterwards.
     */
    @Subscribe
    public void LoginEvent(UserLoggedOutEvent event) {
        try {
            refreshUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLogoutVisible(UserSession.isLoggedIn());
    }

    @Override
    protected void onViewsReady() {

        searchView.setOnQueryTextListener(new SearchQueryListener(this));


        // Resets the list first, so if the query finds nothing the grid is built from an empty
        // list.
        categories.clear();

        // Selects enabled categories with a positive pk_id, ordered by i_order ascending; rows
        // with pk_id of zero or below are never shown.
        RealmResults<TCategory> realmResults =
                RealmHelper.defaultRealm.
                        where(TCategory.class).
                        equalTo("b_enabled", true).
                        greaterThan("pk_id", 0).
                        sort("i_order", Sort.ASCENDING)
                        .findAll();

        if (realmResults != null && !realmResults.isEmpty()) {
            // copyFromRealm replaces the list object with detached copies of the results; when
            // there are no results the cleared list stays in place.
            categories = RealmHelper.defaultRealm.copyFromRealm(realmResults);
        }



        readyList.disableSwipeToRefresh();
        readyList.setIsItemLoadMore(false);
        // The grid uses 2 columns, and this count must match the decoration below and the row
        // arithmetic further down, or the computed height will not fit the rows.
        readyList.setLayoutManagerType(ReadyListView.LayoutManagerType.GRID,
                2,
                1,
                false);

        readyList.setRowItemResId(R.layout.view_cat_horizontal);

        int spacing = getResources().getDimensionPixelSize(R.dimen.photos_list_spacing);

        // Adds the same pixel spacing between cells of a 2-column grid.
        readyList.addItemDecoration(new GridSpacingItemDecoration(spacing, 2));
        readyList.setData(categories);
        readyList.hideLoadMoreView();
        readyList.hidePageLoadProgress();
        readyList.setEmptyMessage(String.valueOf(0));
        // Stores the activity as the recycler view's tag, so code holding that view can reach this
        // activity.
        readyList.getmRecyclerView().setTag(this);
        readyList.create();


        int count = categories.size();
        // With no categories the list simply wraps its content instead of being given a fixed
        // height.
        if (count==0){
            readyList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            readyList.requestLayout();

        } else {
            // two categories per grid row
            int rowCount = (count % 2 == 0 ? count / 2 : (count / 2) + 1);
            float rowsHeight = getResources().getDimension(R.dimen.h60) * rowCount;
            int itemHight = (int) rowsHeight;
            // Adds one h10 of extra height below the rows; for 5 categories the height becomes 3 ×
            // h60 + h10, cut to whole pixels.
            int newItemHight = (int) (itemHight + getResources().getDimension(R.dimen.h10));

            // Replaces the list's layout params with a new CollapsingToolbarLayout set of full
            // width and the computed height, so any params set earlier are dropped.
            CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, newItemHight);
            readyList.setLayoutParams(params);
            readyList.requestLayout();
        }



        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();


        TopicListFragmentBound.TopicListFragmentBuilder builder =
                new TopicListFragmentBound.TopicListFragmentBuilder();
        builder.withItemType(TopicListFragment.TopicListType.MAIN);
        builder.withShowSections(false);
        // Puts a MAIN topic list without section headers into the lastTopics container, replacing
        // any fragment already there.
        ft.replace(R.id.lastTopics, builder.build());

        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // change can then be lost on restore.
        ft.commitAllowingStateLoss();

    }

    @Override
    protected void onSetup() {

        showAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_show);
        hideAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_hide);

        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The button is made visible as soon as the show animation starts, so it can be
                // seen while it animates in.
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
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Kept visible while the hide animation runs and set to GONE only when it ends;
                // setting it GONE here would cut the animation off.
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
     * Shows or hides the logout menu entry.
     */
    protected void setLogoutVisible(boolean visible) {
        navLogout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles taps on menu entries by view id; any id not listed below is ignored.
     */
    public void menuClickItem(View v) {
        switch (v.getId()) {

            case R.id.nav_closed:

                new FragmentHolderActivity_.IntentBuilder_(this)
                        .withType(FragmentType.CLOASED_TOPICS)
                        .start();
                break;
            case R.id.nav_contact_admin:

                new ContactUsActivity_.IntentBuilder_(this).start();

                break;
            case R.id.nav_diabled:
                new FragmentHolderActivity_.IntentBuilder_(this)
                        .withType(FragmentType.DISABLED_TOPICS)
                        .start();
                break;
            case R.id.nav_login:

                // The profile screen opens only when requireLogin returns false; the same check
                // guards My Comments below.
                if (!UserSession.requireLogin(this)) {
                    new UserProfileActivity_.IntentBuilder_(this).
                            start();
                }
                break;

            case R.id.nav_logout:

                // Toggles the slide menu, which closes it when it is open, before the confirmation
                // dialog is shown.
                toggleMenu();
                AlertDialog.Builder dlg = new AlertDialog.Builder(this)
                        .setPositiveButton("تسجيل الخروج", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button ends the session; the dialog cannot be
                                // dismissed by touching outside it, so the user must pick a
                                // button.
                                UserSession.logout();
                                dialog.dismiss();
                            }
                        }).
                        setNegativeButton("إلغاء الامر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dlg.setMessage(R.string.app_logout_msg);
                AlertDialog alertDialog = dlg.create();
                alertDialog.setTitle(R.string.app_logout_title);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;

            case R.id.nav_share:

                // Shares plain text through a system chooser, so the user picks the target app.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "تطبيح حياة");
                share.putExtra(Intent.EXTRA_TEXT, "\nحمل التطبيق التالي , لقد أعجبني\n\n" +
                        "https://play.google.com/store/apps/details?id=com \n\n");
                startActivity(Intent.createChooser(share, "إختر"));

                break;

            case R.id.nav_my_comments:

                if (!UserSession.requireLogin(this)) {
                    new FragmentHolderActivity_.IntentBuilder_(this)
                            .withType(FragmentType.MY_COMMENT)
                            .start();
                }
                break;
            case R.id.nav_setting:
                new FragmentHolderActivity_.IntentBuilder_(this)
                        .withType(FragmentType.SETTING)
                        .start();

                break;

        }
    }

    /**
     * Closes the menu with animation when it is open, otherwise opens it; menu taps and the back
     * key both go through here.
     */
    public void toggleMenu() {

        if (slideMenu.isOpen()) {
            slideMenu.close(true);

        } else {
            slideMenu.open(true, true);
        }

    }

    /**
     * refresh the user profile on the menu
     */
    public void refreshUserInfo() {


        // The header and menu entries are built from the session each time, so calling this again
        // after a login or logout brings the menu up to date.
        if (UserSession.isLoggedIn()) {
            setLogoutVisible(true);

            // For a logged-in user, tapping the header opens the local profile editor with
            // shared-element transitions that pair the avatar and cover views with the names
            // avatar and cover, which the target screen must use for the animation to match.
            menuHeaderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final Intent intent = new EditProfileActivity_.IntentBuilder_(CatHomeActivity.this).withLocal(true).get();
                        final ActivityOptionsCompat activityOptions =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(
                                        CatHomeActivity.this,
                                        new Pair<View, String>(menuUserImage, "avatar"),
                                        new Pair<View, String>(menuBackImage, "cover"));
                        ContextCompat.startActivity(CatHomeActivity.this, intent, activityOptions.toBundle());
                    }
                });


            TUser user = UserSession.getCurrentUser();
            // The logout entry and header tap above are set even when no current user object is
            // found; only the picture, cover and nickname are skipped then.
            if (user != null) {

                if (menuUserImage != null) {
                    menuUserImage.setImageURI(Uri.parse(user.getImgIcon()));
                }

                if (menuBackImage != null) {
                    menuBackImage.setImageURI(Uri.parse(user.getCover()));
                }

                if (menuUserName != null) {
                    menuUserName.setText(user.getS_nickname());
                }

            }
        } else {

            setLogoutVisible(false);

            // Without a login, tapping the header opens registration and the header shows the
            // default images and a prompt to sign up.
            menuHeaderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RegisterActivity_.IntentBuilder_(CatHomeActivity.this).start();
                }
            });

            if (menuUserImage != null)
                menuUserImage.setImageResource(R.mipmap.ic_home_defulte_profile);

            if (menuBackImage != null)
                menuBackImage.setImageResource(R.mipmap.ic_profile_bg);

            if (menuUserName != null) {
                menuUserName.setText("غير مسجل؟ اضغط للتسجيل");
            }
        }
        // Admin status is checked apart from login state, and it alone decides whether the
        // closed-topics and disabled-topics entries are shown.
        if (UserSession.isAdmin()) {
            navClosed.setVisibility(View.VISIBLE);
            navDisabled.setVisibility(View.VISIBLE);
        } else {
            navClosed.setVisibility(View.GONE);
            navDisabled.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes an open menu first, then an open search view, and leaves the activity only
        // when neither is open.
        if (slideMenu.isOpen()) {
            toggleMenu();
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the menu each time the activity comes to the front, so changes made on other
        // screens show; any exception is only printed so resuming goes on.
        try {
            refreshUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
