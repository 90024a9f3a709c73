/*
 * UserProfileActivity subclass that binds views and click handlers once the content view is set.
 * onCreate registers this activity with its own notifier around super.onCreate and then loads the
 * profile layout. Every setContentView variant fires the notifier, which runs onViewChanged. That
 * method fills the inherited fields, attaches handlers for follow-topics, comments, topics, edit
 * and back, and finally calls afterViews. The follow and comment handlers swap the fragment in
 * fragContent and move the indicator; IntentBuilder_ launches this class.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragmentBound;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.comment.dialog.CommentListFragment;
import app.comment.dialog.ViewBoundCommentListFragment;

public final class UserProfileActivity_
    extends UserProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; listeners registered during onCreate are notified on every
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier sends the static registration, and any registration made while
        // super.onCreate runs, to this activity. It is restored before the layout is set so it
        // does not stay installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the layout is set after super.onCreate, binding and afterViews run only once the
        // superclass onCreate has finished; a later setContentView would bind again and rerun
        // afterViews.
        setContentView(R.layout.user_profile_activity);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These buttons only need click handlers, so they stay local instead of becoming fields.
        View followTopicsButton;
        View editButton;
        View topicsButton;
        View commentsButton;
        nameView = ((TextView) hasViews.internalFindViewById(R.id.user_name));
        statusView = ((TextView) hasViews.internalFindViewById(R.id.userStatus));
        avatarView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.IMG_picture));
        countryView = ((TextView) hasViews.internalFindViewById(R.id.userCountry));
        appBar = ((AppBarLayout) hasViews.internalFindViewById(R.id.bar));
        coverView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.bg));
        topicCountView = ((TextView) hasViews.internalFindViewById(R.id.topicCount));
        commentCountView = ((TextView) hasViews.internalFindViewById(R.id.commentCount));
        existenceView = ((TextView) hasViews.internalFindViewById(R.id.existence));
        followingCountView = ((TextView) hasViews.internalFindViewById(R.id.folowedCount));
        // Indicators are kept as plain Views, so no cast is needed.
        followIndicator = hasViews.internalFindViewById(R.id.followIndic);
        commentIndicator = hasViews.internalFindViewById(R.id.commentIndic);
        topicIndicator = hasViews.internalFindViewById(R.id.topicIndicator);
        followTopicsButton = hasViews.internalFindViewById(R.id.followTopics);
        commentsButton = hasViews.internalFindViewById(R.id.mycomments);
        topicsButton = hasViews.internalFindViewById(R.id.myTopics);
        editButton = hasViews.internalFindViewById(R.id.edit);
        View backButton = hasViews.internalFindViewById(R.id.back);
        // Each handler is attached only if the layout contains that button, so a layout without
        // one skips it.
        if (followTopicsButton!= null) {
            followTopicsButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    UserProfileActivity_ activity = UserProfileActivity_.this;
                    Analytics.logEvent("MyFollowTopics");
                    // commitAllowingStateLoss lets the replacement go through even after state is
                    // saved, at the cost of it being lost on restore.
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    TopicListFragmentBound.TopicListFragmentBuilder builder = new TopicListFragmentBound.TopicListFragmentBuilder();
                    builder.withItemType(TopicListFragment.TopicListType.FOLLOW);
                    transaction.replace(R.id.fragContent, builder.build()).commitAllowingStateLoss();
                    // arguments: following, comments, topics
                    activity.setIndicatorsVisible(true, false, false);
                }

            });
        }
        if (commentsButton!= null) {
            commentsButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    UserProfileActivity_ activity = UserProfileActivity_.this;
                    Analytics.logEvent("MyComments");
                    // Here the indicator moves before the fragment is replaced; the follow handler
                    // does it in the opposite order.
                    activity.setIndicatorsVisible(false, true, false);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    ViewBoundCommentListFragment.UserCommentListBuilder builder = new ViewBoundCommentListFragment.UserCommentListBuilder();
                    builder.setItemType(CommentListFragment.CommentItemType.USER);
                    // Loads comments for the session user, so the list always shows the signed-in
                    // user's own comments.
                    builder.setUserId(UserSession.getUserId());
                    transaction.replace(R.id.fragContent, builder.build()).commitAllowingStateLoss();
                }

            });
        }
        if (topicsButton!= null) {
            topicsButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // Delegates to the superclass, unlike the follow and comment handlers, which
                    // build their fragments here.
                    UserProfileActivity_.this.showMyTopics();
                }

            });
        }
        if (editButton!= null) {
            editButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    UserProfileActivity activity = UserProfileActivity_.this;
                    Analytics.logEvent("EditBtn");
                    // Pairs the avatar and cover views with the transition names "avatar" and
                    // "cover"; the edit screen needs views with matching names for the
                    // shared-element animation to link them.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                            new Pair<View, String>(activity.avatarView, "avatar"), new Pair<View, String>(activity.coverView, "cover"));
                    // ContextCompat.startActivity applies the options bundle so the scene
                    // transition plays.
                    ContextCompat.startActivity(activity, new EditProfileActivity_.IntentBuilder_(activity).withLocal(true).get(),
                            options.toBundle());
                }

            });
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    UserProfileActivity_.this.onBackButtonClicked();
                }

            });
        }
        // Called last, so every field and click handler is ready when afterViews runs.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so binding runs whichever variant is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builds intents that target this subclass, so the launched activity is the one that binds its
     * views.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserProfileActivity_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, UserProfileActivity_.class);
        }

        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result. For any other context the request code and
            // lastOptions are not used and a plain start is made.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
