/*
 * Concrete HomeActivity that inflates activity_home, binds the layout's views into the parent's
 * fields and wires the menu, add-topic and search buttons. onCreate registers the activity with a
 * private OnViewChangedNotifier, and setting the content view then fires that notifier.
 * onViewChanged does the lookups and listener setup and calls afterViews last, so afterViews sees
 * every field bound. IntentBuilder_ is how other screens start this activity.
 */
package cc.bridenex.community.modules.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.topic.TopicAddActivity_;
import cc.bridenex.community.modules.user.UserSession;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import me.tangke.slidemenu.SlideMenu;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_
    extends HomeActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Only this activity listens on it, and every setContentView overload fires it. Replacing the
     * content therefore rebinds all fields, reattaches the listeners and runs afterViews again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around super.onCreate, so this activity's registration and
        // any made inside super.onCreate go to the private notifier. The previous notifier is
        // restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, yet it still reaches onViewChanged,
        // because the overrides call notifyViewChanged on the private field directly. Setting it
        // before registration would leave the fields unbound.
        setContentView(R.layout.activity_home);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's declared type. A view of another type under the id
        // throws ClassCastException, while a missing id leaves the field null.
        titleView = ((TextView)(hasViews.internalFindViewById(R.id.title)));
        notificationWidget = ((View)(hasViews.internalFindViewById(R.id.notificationWidget)));
        menuHeader = ((RelativeLayout)(hasViews.internalFindViewById(R.id.menuHeader)));
        menuBackView = ((SimpleDraweeView)(hasViews.internalFindViewById(R.id.menuBack)));
        menuHeaderUserImg = ((SimpleDraweeView)(hasViews.internalFindViewById(R.id.menuHeaderUserImg)));
        menuUserName = ((TextView)(hasViews.internalFindViewById(R.id.menuUserName)));
        navClosed = ((LinearLayout)(hasViews.internalFindViewById(R.id.nav_closed)));
        navDisabled = ((LinearLayout)(hasViews.internalFindViewById(R.id.nav_diabled)));
        navUserDisabled = ((LinearLayout)(hasViews.internalFindViewById(R.id.nav_user_diabled)));
        slideMenu = ((SlideMenu)(hasViews.internalFindViewById(R.id.slideMenu)));
        fab = ((FloatingActionButton)(hasViews.internalFindViewById(R.id.fab)));
        searchView = ((MaterialSearchView)(hasViews.internalFindViewById(R.id.search_view)));
        viewPager = ((ViewPager)(hasViews.internalFindViewById(R.id.viewpager)));
        tabLayout = ((TabLayout)(hasViews.internalFindViewById(R.id.tabLayout)));
        navLogout = ((LinearLayout)(hasViews.internalFindViewById(R.id.nav_logout)));
        // These two views are needed only to attach click listeners, so they stay in locals and
        // not fields.
        View view_menu = hasViews.internalFindViewById(R.id.menu);
        View view_searchgr = hasViews.internalFindViewById(R.id.searchgr);
        // Listeners are attached only when the view exists, so a layout lacking one of these ids
        // still binds without a NullPointerException.
        if (view_menu!= null) {
            view_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("MenuBtn");
                    HomeActivity_.this.toggleMenu();
                }
            });
        }
        if (fab!= null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("AddTopicBtn");
                    // Adding a topic only proceeds when no login prompt was shown
                    if (!UserSession.requireLogin(HomeActivity_.this)) {
                        new TopicAddActivity_.IntentBuilder_(HomeActivity_.this).start();
                    }
                }
            });
        }
        if (view_searchgr!= null) {
            view_searchgr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("SearchBtn");
                    // Checking isSearchOpen keeps a repeated tap from reopening the search bar
                    // while it is already shown.
                    if (!HomeActivity_.this.searchView.isSearchOpen()) {
                        HomeActivity_.this.searchView.showSearch(true);
                    }
                }
            });
        }
        afterViews();
    }

    /**
     * Starts HomeActivity_ from any Context. The request code and lastOptions in startForResult
     * take effect only when that context is an Activity; from any other Context the intent is
     * started plainly and no result will come back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, HomeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
