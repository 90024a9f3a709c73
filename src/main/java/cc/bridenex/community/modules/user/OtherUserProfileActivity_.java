/*
 * Binds the other-user profile screen's views and click handlers onto OtherUserProfileActivity,
 * and supplies an intent builder that carries the user id. The id extra fills userId before the
 * superclass onCreate runs. Setting the layout fires the notifier, which calls onViewChanged to
 * store views, attach handlers and then call afterViews. The handlers switch the content area to
 * the user's comments or topics, open the edit screen with a shared-element transition, go back,
 * or show the ban dialog for the loaded user.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;

import app.comment.dialog.CommentListFragment;
import app.comment.dialog.ViewBoundCommentListFragment;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.app.Analytics;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OtherUserProfileActivity_
  extends OtherUserProfileActivity
  implements HasViews, OnViewChangedListener
{
  public static final int DEFAULT_INT = 0;
  /**
   * Made current during onCreate so onViewChanged registers on it, and fired by every
   * setContentView overload.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  
  /**
   * Reads only the user id, under the key mUserID. The edit screen spells its key mUserId, so each
   * builder must be paired with its own activity. A missing key or bundle leaves userId unchanged.
   */
  private void loadExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null) {
      if (localBundle.containsKey("mUserID")) {
        this.userId = localBundle.getLong("mUserID");
      }
    }
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are loaded before super.onCreate so userId is already set when the superclass's
    // onCreate runs.
    loadExtras();
    super.onCreate(paramBundle);
    // The previous notifier is restored before the layout is set; the layout still notifies
    // through this activity's own notifier.
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
    setContentView(R.layout.other_user_profile_activity);
  }
  
  /**
   * Called after the layout is set. Fields are assigned from the layout, handlers go only on views
   * that exist, and afterViews comes last so it sees the bound fields.
   */
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    this.userNameView = ((TextView)paramHasViews.internalFindViewById(R.id.user_name));
    this.statusView = ((TextView)paramHasViews.internalFindViewById(R.id.userStatus));
    this.countryView = ((TextView)paramHasViews.internalFindViewById(R.id.userCountry));
    this.existenceView = ((TextView)paramHasViews.internalFindViewById(R.id.existence));
    this.avatarView = ((SimpleDraweeView)paramHasViews.internalFindViewById(R.id.IMG_picture));
    this.coverView = ((SimpleDraweeView)paramHasViews.internalFindViewById(R.id.bg));
    this.topicCountView = ((TextView)paramHasViews.internalFindViewById(R.id.topicCount));
    this.commentCountView = ((TextView)paramHasViews.internalFindViewById(R.id.commentCount));
    this.followedCountView = ((TextView)paramHasViews.internalFindViewById(R.id.folowedCount));
    this.loadingView = paramHasViews.internalFindViewById(R.id.loading);
    this.editView = paramHasViews.internalFindViewById(R.id.edit);
    this.banView = paramHasViews.internalFindViewById(R.id.ban);
    this.commentIndicator = paramHasViews.internalFindViewById(R.id.commentIndic);
    this.topicIndicator = paramHasViews.internalFindViewById(R.id.topicIndicator);
    View followTopicsButton = paramHasViews.internalFindViewById(R.id.followTopics);
    View commentsButton = paramHasViews.internalFindViewById(R.id.mycomments);
    View topicsButton = paramHasViews.internalFindViewById(R.id.myTopics);
    View backButton = paramHasViews.internalFindViewById(R.id.back);
    if (followTopicsButton != null) {
      followTopicsButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          // This handler only records an analytics event.
          Analytics.logEvent("FollowTopics");
        }
      });
    }
    if (commentsButton != null) {
      commentsButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          Analytics.logEvent("CommentList");
          // Updates the indicators first, then swaps a comment list for this user into
          // fragContent.
          OtherUserProfileActivity_.this.setIndicatorsVisible(true, false);
          FragmentTransaction localFragmentTransaction = OtherUserProfileActivity_.this.getSupportFragmentManager().beginTransaction();
          ViewBoundCommentListFragment.UserCommentListBuilder localBuilder = new ViewBoundCommentListFragment.UserCommentListBuilder();
          localBuilder.setItemType(CommentListFragment.CommentItemType.USER);
          localBuilder.setUserId(OtherUserProfileActivity_.this.userId);
          // commitAllowingStateLoss lets the swap go through even after the activity state has
          // been saved; the change may then not be restored.
          localFragmentTransaction.replace(R.id.fragContent, localBuilder.build()).commitAllowingStateLoss();
        }
      });
    }
    if (topicsButton != null) {
      topicsButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          OtherUserProfileActivity_.this.showTopics();
        }
      });
    }
    if (this.editView != null) {
      this.editView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          // The avatar and cover views are paired with the names avatar and cover for the
          // shared-element transition. The edit screen receives only the user id, not the local
          // flag.
          ActivityOptionsCompat localActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(OtherUserProfileActivity_.this, new Pair<View, String>(OtherUserProfileActivity_.this.avatarView, "avatar"), new Pair<View, String>(OtherUserProfileActivity_.this.coverView, "cover"));
          ContextCompat.startActivity(OtherUserProfileActivity_.this, new EditProfileActivity_.IntentBuilder_(OtherUserProfileActivity_.this).withUserId(OtherUserProfileActivity_.this.userId).get(), localActivityOptionsCompat.toBundle());
        }
      });
    }
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          OtherUserProfileActivity_.this.onBackClicked();
        }
      });
    }
    if (this.banView != null) {
      this.banView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          try
          {
            // Any exception thrown here, for instance when user is still null, is printed and the
            // click does nothing else.
            OtherUserProfileActivity_.this.showBanDialog(OtherUserProfileActivity_.this.user.getPk_i_id());
            return;
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
      });
    }
    afterViews();
  }
  
  /**
   * Notifying after the content is set is what runs onViewChanged; the two overloads below do the
   * same.
   */
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  /**
   * A replacement intent re-reads the user id.
   */
  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    loadExtras();
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  /**
   * withUserId writes the mUserID key that loadExtras reads.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<OtherUserProfileActivity_.IntentBuilder_>
  {
    public IntentBuilder_(Context paramContext)
    {
      super(paramContext, OtherUserProfileActivity_.class);
    }
    
    public OtherUserProfileActivity_.IntentBuilder_ withUserId(long paramLong)
    {
      return super.extra("mUserID", paramLong);
    }
    
    /**
     * Without an Activity context the request code is ignored and the activity starts without a
     * result.
     */
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
      return new PostActivityStarter(this.context);
    }
  }
}
