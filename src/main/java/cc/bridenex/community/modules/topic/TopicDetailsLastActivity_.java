/*
 * Shows one topic with its comment list and wires every on-screen action of that screen to the
 * inherited TopicDetailsActivity logic. onCreate makes viewChangedNotifier_ the current notifier,
 * registers this activity on it and reads the intent extras into the inherited fields before the
 * superclass onCreate runs. It then restores the previous notifier and sets the layout. Each
 * setContentView override fires the notifier, which calls onViewChanged. That method looks up the
 * views, attaches the click and long-click listeners and finally calls afterViews. IntentBuilder_
 * writes the same extra keys that loadIntentExtras reads, so callers should build the launch
 * intent with it.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.user.UserSession;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.ReadyRecycle.InversWebRecyclerView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicDetailsLastActivity_ extends TopicDetailsActivity implements HasViews, OnViewChangedListener
{
  public final static int DEFAULT_VALUE = 0;

  /**
   * Holds this activity as its single listener once onCreate has registered it. Every
   * setContentView override fires it, so the views are re-bound each time the content changes.
   */
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier must be the current one while registerOnViewChangedListener runs, so that the
    // registration lands on viewChangedNotifier_. The previous notifier is restored afterwards, so
    // code outside this activity keeps its own notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The extras are read before super.onCreate, so topicId, initialCommentId and fromNotification
    // already hold the intent values when the superclass onCreate runs.
    loadIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Until this call every view field is null. The setContentView(int) override triggers
    // onViewChanged, so listeners exist only from this line on.
    setContentView(R.layout.topic_details_activity);
  }

  /**
   * Each key is applied only when it is present. A missing key or a missing bundle leaves the
   * current field value unchanged. For example, an intent holding only mItemId updates topicId and
   * keeps the earlier initialCommentId.
   */
  private void loadIntentExtras() {
    Bundle extrasBundle = getIntent().getExtras();
    if (extrasBundle!= null) {
      if (extrasBundle.containsKey("mItemId")) {
        // The extra is cast to Long, so it must have been stored as a Long, as
        // IntentBuilder_.setItemId does. Any other serializable type throws ClassCastException
        // here.
        topicId = ((Long) extrasBundle.getSerializable("mItemId"));
      }
      if (extrasBundle.containsKey("mItemType")) {
        TopicOwnerType itemType = ((TopicOwnerType) extrasBundle.getSerializable("mItemType"));
      }
      if (extrasBundle.containsKey("mFromCommentID")) {
        // getLong is used because IntentBuilder_.setFromCommentId stores a primitive long under
        // this key.
        initialCommentId = extrasBundle.getLong("mFromCommentID");
      }
      if (extrasBundle.containsKey("isNotificationclick")) {
      	fromNotification = extrasBundle.getBoolean("isNotificationclick");
      }
    }
  }

  /**
   * Each override notifies after calling super, so onViewChanged always sees the hierarchy that
   * was just installed, not the old one.
   */
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Re-reads the extras so the fields follow the replacement intent. Keys missing from the new
   * intent keep their old values.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    loadIntentExtras();
  }

  /**
   * Any id missing from the current layout yields null. Each listener is attached only when its
   * view exists, while the fields are assigned regardless. afterViews is called last, so it runs
   * after every field is bound and every listener is set.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    commentActionBar = hasViews.internalFindViewById(R.id.commentActionBar);
    writingSwitcher = ((TextSwitcher) hasViews.internalFindViewById(R.id.writting));
    userActionGroup = hasViews.internalFindViewById(R.id.bnusergr);
    commentDeleteGroup = hasViews.internalFindViewById(R.id.comdelgr);
    deviceGroup = hasViews.internalFindViewById(R.id.deviceGr);
    notFoundView = hasViews.internalFindViewById(R.id.notFound);
    commentList = ((InversWebRecyclerView) hasViews.internalFindViewById(R.id.webList));
    lastPageFab = ((FloatingActionButton) hasViews.internalFindViewById(R.id.lastPage));
    progressView = hasViews.internalFindViewById(R.id.progress);
    noConnectionView = hasViews.internalFindViewById(R.id.noConnection);
    followProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.followProgress));
    favProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.favProgress));
    menuButton = ((ImageButton) hasViews.internalFindViewById(R.id.menuFl));
    favButton = ((ImageView) hasViews.internalFindViewById(R.id.fav));
    followButton = ((ImageView) hasViews.internalFindViewById(R.id.follow));
    View fabView = hasViews.internalFindViewById(R.id.fab);
    View backView = hasViews.internalFindViewById(R.id.back);
    View editView = hasViews.internalFindViewById(R.id.edit);
    View closeView = hasViews.internalFindViewById(R.id.close);
    View copyButton = hasViews.internalFindViewById(R.id.copy);
    View replyButton = hasViews.internalFindViewById(R.id.replay);
    View deviceButton = hasViews.internalFindViewById(R.id.deviceBtn);
    View banUserButton = hasViews.internalFindViewById(R.id.banUser);
    View deleteCommentButton = hasViews.internalFindViewById(R.id.deleteComment);
    View shareCommentButton = hasViews.internalFindViewById(R.id.shareComm);

    if (fabView!= null) {
      fabView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          onAddCommentClick();
        }

      }
      );
    }
    if (backView!= null) {
      backView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          finish();
        }

      }
      );
    }
    // Acts only when requireLogin returns false and a topic is loaded. The server call is chosen
    // from the topic's current state: delete when hasFavorite is true, post otherwise.
    if (this.favButton!= null) {
      this.favButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          TopicDetailsLastActivity_ activity = TopicDetailsLastActivity_.this;
          if (!UserSession.requireLogin(activity)) {
            TTopic currentTopic = activity.topic;
            if (currentTopic != null) {
              activity.favProgressBar.setVisibility(View.VISIBLE);
              // The parameters carry topicId, while the string argument is "FAV" followed by the
              // topic's pk id. For pk id 42 the string is "FAV42".
              ApiParam.Builder builder = new ApiParam.Builder();
              builder.socialId(activity.topicId);
              if (activity.topic.hasFavorite()) {
                Analytics.logEvent("RemoveFavorite");
                ApiClient.getService(TopicController.class)
                    .deleteFav(activity.getSpiceManager(),
                    new StringBuilder("FAV").append(activity.topic.getPk_i_id()).toString(),
                    builder.getParams(), new FavoriteCallback(activity));
              } else {
                Analytics.logEvent("AddFavorite");
                ApiClient.getService(TopicController.class)
                    .postFav(activity.getSpiceManager(),
                    new StringBuilder("FAV").append(activity.topic.getPk_i_id()).toString(),
                    builder.getParams(), new FavoriteCallback(activity));
              }
            }
          }
        }

      }
      );
    }
    // The "Follow" event is logged before the login check, so it is recorded even when the request
    // is blocked.
    if (followButton!= null) {
      followButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          TopicDetailsLastActivity_ activity = TopicDetailsLastActivity_.this;
          Analytics.logEvent("Follow");
          if (!UserSession.requireLogin(activity) && activity.topic != null) {
            activity.followProgressBar.setVisibility(View.VISIBLE);
            ApiParam.Builder builder = new ApiParam.Builder();
            builder.socialId(activity.topicId);
            // hasFollow picks deleteFollow or postFollow. The string argument is the pk id
            // followed by "social", for example "42social" for id 42. FollowCallback receives the
            // result.
            if (activity.topic.hasFollow()) {
              ApiClient.getService(TopicController.class)
                  .deleteFollow(activity.getSpiceManager(), activity.topic.getPk_i_id() + "social",
                  builder.getParams(), new FollowCallback(activity));
            } else {
              ApiClient.getService(TopicController.class)
                  .postFollow(activity.getSpiceManager(), activity.topic.getPk_i_id() + "social",
                  builder.getParams(), new FollowCallback(activity));
            }
          }
        }
      }
      );
    }
    if (editView!= null) {
      editView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        }

      }
      );
    }
    // Jumps to the last page of comments through onLastPageClick.
    if (lastPageFab!= null) {
      lastPageFab.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          onLastPageClick();
        }

      }
      );
    }
    // The popup opens only after a topic has been loaded. Before that, taps are ignored.
    if (menuButton!= null) {
      menuButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          TopicDetailsActivity activity = TopicDetailsLastActivity_.this;
          if (activity.topic != null) {
            activity.menuPopup.show();
          }
        }

      }
      );
    }
    if (closeView != null) {
      closeView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          TopicDetailsLastActivity_.this.hideCommentActionBar();
        }

      }
      );
    }
    // A tap copies the selected comment. A long press shows a fixed label toast and returns true,
    // which consumes the press so no click follows. The reply, ban-user and delete buttons and the
    // device group follow the same long-press pattern.
    if(copyButton != null)
    {
    	copyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onCopyCommentClick();
            }
        });
    	copyButton.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(TopicDetailsLastActivity_.this, "نسخ التعليق", Toast.LENGTH_LONG).show();
				return true;
			}
    		
    	});
    }
    if(replyButton != null)
    {
        replyButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
                onReplyCommentClick();
            }	
        });
    	replyButton.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(TopicDetailsLastActivity_.this, "رد مع اشارة", Toast.LENGTH_LONG).show();
				return true;
			}
    		
    	});
    }
    if(deviceButton != null)
    {
    	// The device button has no long-press label, unlike the neighbouring action buttons.
    	deviceButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			onDeviceClick();
    		}
    	});
    }
    if(banUserButton != null)
    {
    	banUserButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			onBanUserClick();
    		}
    	});
    	banUserButton.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(TopicDetailsLastActivity_.this, "حظر صاحبة التعليق", Toast.LENGTH_LONG).show();
				return true;
			}
    		
    	});
    }
    if(deleteCommentButton != null)
    {
    	deleteCommentButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			onDeleteCommentClick();
    		}
    	});
    	deleteCommentButton.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(TopicDetailsLastActivity_.this, "حذف تعليق", Toast.LENGTH_LONG).show();
				return true;
			}
    		
    	});
    }
    // The share button has only a tap handler, which renders the comment as an image through
    // onShareCommentAsImageClick.
    if(shareCommentButton != null)
    {
    	shareCommentButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			onShareCommentAsImageClick();
    		}
    	});
    }
    // Only a long press is wired on the device group itself. Taps are handled by the separate
    // device button.
    if(deviceGroup!=null)
    {
    	deviceGroup.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(TopicDetailsLastActivity_.this, "معلومات الجهاز", Toast.LENGTH_LONG).show();
				return true;
			}
    		
    	});
    }
    // Must stay last, because afterViews relies on the fields and listeners set above.
    afterViews();
  }

  /**
   * Builds intents aimed at this activity. Every setter writes the key that loadIntentExtras
   * reads. No setter exists for mItemType.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    public IntentBuilder_(Context context) {
      super(context, cc.bridenex.community.modules.topic.TopicDetailsLastActivity_.class);
    }

    public IntentBuilder_ setNotificationClick(boolean isNotificationClick){
    	return super.extra("isNotificationclick", isNotificationClick);
    }
    
    public IntentBuilder_ setFromCommentId(long commentId) {
      return super.extra("mFromCommentID", commentId);
    }

    public IntentBuilder_ setItemId(Long itemId) {
      return super.extra("mItemId", itemId);
    }

    /**
     * When the context is an Activity, the intent starts for a result with lastOptions. Any other
     * context cannot receive a result, so the intent is started plainly and requestCode is
     * dropped.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      Context context = this.context;
      if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        return new PostActivityStarter(this.context);
      } else {
        context.startActivity(intent);
        return new PostActivityStarter(this.context);
      }
    }
  }

  /**
   * The cast is unchecked. Requesting the wrong view type fails with ClassCastException at the
   * caller's assignment, not here.
   */
  @SuppressWarnings("unchecked")
  @Override
  public<T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

}
