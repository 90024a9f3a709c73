/*
 * Subclass of TopicDetailsView that binds its view fields by id and adds the flag, user-header,
 * share and details long-press handlers. Each constructor registers the view on its own
 * viewChangedNotifier_. onFinishInflate fires that notifier once, which runs onViewChanged and
 * assigns the fields that bindTopic depends on. The handlers read the topic stored by bindTopic,
 * so a tap before any bind is either ignored or has no topic to act on.
 */
package cc.bridenex.community.modules.topic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import app.base.BaseActivity;
import cc.bridenex.community.R;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.user.OtherUserProfileActivity_;
import cc.bridenex.community.modules.user.UserSession;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicDetailsView_ extends TopicDetailsView implements HasViews, OnViewChangedListener
{

  /**
   * Guards against a second onFinishInflate call, so the fields are looked up and the listeners
   * attached only once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  public TopicDetailsView_(Context context) {
    super(context);
    registerViewListener();
  }

  /**
   * viewChangedNotifier_ briefly becomes the current notifier, so the registration lands on it.
   * The previous notifier is then restored, leaving other components' notifiers unchanged.
   */
  private void registerViewListener() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onFinishInflate() {
    // The notification runs before super.onFinishInflate, so the fields are already set when the
    // superclass hook runs.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      viewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

    @Override
  public void onViewChanged(HasViews hasViews) {
    titleView = ((TextView) hasViews.internalFindViewById(R.id.TXT_title));
    categoryView = ((TextView) hasViews.internalFindViewById(R.id.category));
    verifiedIcon = ((ImageView) hasViews.internalFindViewById(R.id.verified));
    closedTopicView = ((TextView) hasViews.internalFindViewById(R.id.closedTopic));
    detailsView = ((TextView) hasViews.internalFindViewById(R.id.TXT_details));
    createDateView = ((TextView) hasViews.internalFindViewById(R.id.topicCreateDate));
    commentCountView = ((TextView) hasViews.internalFindViewById(R.id.TXT_comment_count));
    viewCountView = ((TextView) hasViews.internalFindViewById(R.id.TXT_view_count));
    ownerNameView = ((TextView) hasViews.internalFindViewById(R.id.TXT_owner_name));
    pictureView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.IMG_picture));
    userConnectionView = ((TextView) hasViews.internalFindViewById(R.id.userConnection));
    userTopicCountView = ((TextView) hasViews.internalFindViewById(R.id.userTopicCount));
    userCommentCountView = ((TextView) hasViews.internalFindViewById(R.id.userCommentCount));
    View flagView = hasViews.internalFindViewById(R.id.flagTopic);
    View userHeadView = hasViews.internalFindViewById(R.id.userHead);
    View shareView = hasViews.internalFindViewById(R.id.share);

    // The event is logged before the login check. The confirmation dialog appears only when
    // requireLogin returns false. OK hands the report to ReportSpamClickListener, while cancel
    // goes to DismissClickListener.
    if (flagView!= null) {
      flagView.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view)  
        {
			Analytics.logEvent("Flag");
			if(!UserSession.requireLogin(getContext()))
				new AlertDialog.Builder(getContext())
		        .setMessage("هل أنت متأكد من أنك تريد التبليغ عن هذا الموضوع ؟")
		        .setPositiveButton(android.R.string.ok, new ReportSpamClickListener(TopicDetailsView_.this))
		        .setNegativeButton(android.R.string.cancel, new DismissClickListener(TopicDetailsView_.this)).create().show();
        }
      }
      );
    }
    if (userHeadView!= null) {
      userHeadView.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
			// Does nothing until a topic is bound, because the owner id comes from that topic.
			if (topic != null) {
                Analytics.logEvent("UserHeader");
						// The avatar and owner name are paired with the transition names "avatar"
						// and "name". The profile screen is expected to reuse those names for the
						// shared-element animation. The context must be a BaseActivity for the
						// cast to succeed.
						Pair<View, String> picture = Pair.create((View) pictureView, "avatar");
            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(((BaseActivity)getContext())
                    , picture, Pair.create((View) ownerNameView, "name"));

                    ContextCompat.startActivity(getContext(), new OtherUserProfileActivity_.IntentBuilder_(getContext()).withUserId(topic.getFk_i_user_id()).get(),
                            transitionActivityOptions.toBundle());
			}
        }
      }
      );
    }
    if (shareView != null) {
    	shareView.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Returns early when no topic is bound, since both the title and the slug come
				// from it.
				if (topic == null)
					return;
				Analytics.logEvent("Share");
				Context context = getContext();
				String title = topic.getS_title();
				// The shared link is the site address followed by the topic slug, so a topic's
				// slug decides its URL.
				String link = "http://najma.example/" + topic.getS_slug();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				// The text holds the title, the link and a fixed invitation line, separated by
				// newlines.
				intent.putExtra(Intent.EXTRA_TEXT,
						title + "\n" + link + "\n\nحملي تطبيق نجمة\nhttp://najma.example/download");
				intent.setType("text/plain");
				context.startActivity(Intent.createChooser(intent, "مشاركة"));
				// the link is also copied to the clipboard
				((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
						.setPrimaryClip(ClipData.newPlainText("", link));
				Toast.makeText(context, "تم نسخ الرابط الى الحافظة", Toast.LENGTH_SHORT).show();
			}
    	});
    }
      
    if(detailsView!=null)
    {
    	// Returning true consumes the long press on the details text, so no further long-press
    	// handling runs on it.
    	detailsView.setOnLongClickListener(new OnLongClickListener(){

			public boolean onLongClick(View v) {
				return true;
			}
    	});
    }
    
  }

  /**
   * Every constructor ends with registerViewListener, so onFinishInflate can bind the views
   * whichever constructor the inflater used.
   */
  public TopicDetailsView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    registerViewListener();
  }

  public TopicDetailsView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    registerViewListener();
  }

}
