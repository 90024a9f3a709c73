/*
 * Binds the home screen's views and click actions on top of HomeActivity2, and provides an intent
 * builder for launching this activity. During onCreate, this instance's notifier is made current
 * and the activity registers itself as its listener while super.onCreate runs; then the previous
 * notifier is restored and the layout is set. Each setContentView override calls
 * notifyViewChanged, which reaches this activity through onViewChanged. There, the inherited
 * fields are looked up by id, listeners are attached to the views that exist, and afterViews runs
 * last.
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
import cc.bridenex.community.modules.app.FragmentType;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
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

public final class HomeSlideCatActivity_
  extends HomeActivity2
  implements HasViews, OnViewChangedListener
{

  public final static int DEFAULT_INDEX = 0;
  /**
   * Per-instance notifier that holds this activity as its listener, so content changes on this
   * activity only trigger this activity's own binding.
   */
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lookups in onViewChanged go through here and return null for ids absent from the current
    // content view, which is why each listener below is guarded.
    return findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration only reaches this activity's notifier while it is current, so it is swapped in
    // before registering and swapped back right after super.onCreate, leaving the caller's
    // notifier as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the notifier is restored; the override below then notifies, so view binding
    // happens here rather than inside super.onCreate.
    setContentView(R.layout.activity_slide_home);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are assigned before any listener is attached, because the fab and search listeners
    // use fab and searchView, and before afterViews reads them.
    menuHeader = // menu
    ((RelativeLayout) hasViews.internalFindViewById(R.id.menuHeader));
    menuBack = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.menuBack));
    menuUserImg = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.menuHeaderUserImg));
    menuUserName = ((TextView) hasViews.internalFindViewById(R.id.menuUserName));
    navClosed = ((LinearLayout) hasViews.internalFindViewById(R.id.nav_closed));
    navUserDisabled = ((LinearLayout) hasViews.internalFindViewById(R.id.nav_user_diabled));
    navDisabled = ((LinearLayout) hasViews.internalFindViewById(R.id.nav_diabled));
    slideMenu = ((SlideMenu) hasViews.internalFindViewById(R.id.slideMenu));
    fab = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fab));
    searchView = ((MaterialSearchView) hasViews.internalFindViewById(R.id.search_view));
    notificationWidget = hasViews.internalFindViewById(R.id.notificationWidget);
    viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
    tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
    navLogout = ((LinearLayout) hasViews.internalFindViewById(R.id.nav_logout));
    View view_faveIcon = hasViews.internalFindViewById(R.id.faveIcon);
    View view_alert = hasViews.internalFindViewById(R.id.alert);
    View view_menu = hasViews.internalFindViewById(R.id.menu);
    View view_searchgr = hasViews.internalFindViewById(R.id.searchgr);
    // A layout without this id simply leaves the action unbound instead of failing.
    if (view_faveIcon!= null) {
      view_faveIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The favorites screen opens only when requireLogin returns false; otherwise nothing is
          // started here.
          if (!UserSession.requireLogin(HomeSlideCatActivity_.this)) {
            new FragmentHolderActivity_.IntentBuilder_(HomeSlideCatActivity_.this).withType(FragmentType.FAVORITE).start();
          }
        }

      }
      );
    }
    if (view_alert!= null) {
      view_alert.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (!UserSession.requireLogin(HomeSlideCatActivity_.this)) {
            new FragmentHolderActivity_.IntentBuilder_(HomeSlideCatActivity_.this).withType(FragmentType.OTIFICATION).start();
          }
        }

      }
      );
    }
    if (view_menu!= null) {
      view_menu.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The event is logged before the menu toggles, so every tap is counted whether the menu
          // opens or closes.
          Analytics.logEvent("MenuBtn");
          toggleMenu();
        }

      }
      );
    }
    if (fab!= null) {
      fab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Topic creation is started only when requireLogin returns false, matching the favorite
          // and alert actions.
          if (!UserSession.requireLogin(HomeSlideCatActivity_.this)) {
            new TopicAddActivity_.IntentBuilder_(HomeSlideCatActivity_.this).start();
          }
        }

      }
      );
    }
    if (view_searchgr!= null) {
      view_searchgr.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Analytics.logEvent("SearchBtn");
          // The search view is opened only when isSearchOpen() returns false, so repeated taps
          // don't reopen it.
          if (!searchView.isSearchOpen()) {
            searchView.showSearch(true);
          }
        }

      }
      );
    }
    // Called last, so it sees every field bound and every listener set.
    afterViews();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change repeats the whole binding, so listeners are reattached and afterViews
    // runs again.
    notifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    notifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    notifier.notifyViewChanged(this);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<HomeSlideCatActivity_.IntentBuilder_> {

    public IntentBuilder_(Context context) {
      // Ties the intent to this activity class; callers add extras or flags before starting.
      super(context, HomeSlideCatActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Only an Activity context can receive a result, so requestCode and lastOptions are used
      // only on that branch; any other context starts the intent plainly and no result comes back.
      if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent);
      }
      return new PostActivityStarter(context);
    }

  }

}
