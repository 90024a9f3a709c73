/*
 * Shows the signed-in user's profile and a list of that user's topics. onViewsReady fills the
 * header from UserSession's cached user and loads the topic list, while onSetup logs a screen view
 * and asks the API for the user again. A successful reply saves the first returned TUser through
 * UserSaveTransaction, which then calls bindProfile to redraw the header. Event bus subscribers
 * redraw the header on a UserEvent and request the user again on a RefreshEvent. The three
 * indicator views mark the selected tab, and setIndicatorsVisible switches them.
 */
package cc.bridenex.community.modules.user;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;

import cc.bridenex.community.R;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.RefreshEvent;
import cc.bridenex.community.modules.app.UserEvent;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragmentBound;

import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.callback.RequestCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.user_profile_activity)
public class UserProfileActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {


    @ViewById(R.id.user_name)
    TextView nameView;
    @ViewById(R.id.userStatus)
    TextView statusView;
    @ViewById(R.id.IMG_picture)
    SimpleDraweeView avatarView;
    @ViewById(R.id.userCountry)
    TextView countryView;
    @ViewById(R.id.bar)
    AppBarLayout appBar;
    @ViewById(R.id.bg)
    SimpleDraweeView coverView;

    @ViewById(R.id.topicCount)
    TextView topicCountView;

    @ViewById(R.id.commentCount)
    TextView commentCountView;

    @ViewById(R.id.existence)
    TextView existenceView;

    @ViewById(R.id.folowedCount)
    TextView followingCountView;

    @ViewById(R.id.followIndic)
    View followIndicator;

    @ViewById(R.id.commentIndic)
    View commentIndicator;

    @ViewById(R.id.topicIndicator)
    View topicIndicator;

    @Subscribe
    public void ProfileUpdated(UserEvent event) {
        bindProfile();
    }


    @Override
    protected void onViewsReady() {
        bindProfile();
        appBar.addOnOffsetChangedListener(this);
        // Called directly as well as on click, so the topic tab is the one selected when the
        // screen opens.
        showMyTopics();
    }


    @Override
    protected void onSetup() {
        AnalyticsTracker.getInstance().sendScreenView("MyProfile Screen");
        loadUser();
    }

    @Click(R.id.del)
    protected void onBackButtonClicked() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(R.id.topics)
    protected void showMyTopics() {
        Analytics.logEvent("MyTopics");
        setIndicatorsVisible(false, false, true);
        // Each call replaces whatever is in fragContent with a new topic list filtered by the
        // current user id. commitAllowingStateLoss lets the commit go through even after the
        // activity state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragContent, new TopicListFragmentBound.TopicListFragmentBuilder().withItemType(TopicListFragment.TopicListType.TOPIC_BY_USER).withUserId(UserSession.getUserId()).build())
                .commitAllowingStateLoss();

    }

    final void bindProfile() {
        // Does nothing when there is no session user, so the views keep their previous contents.
        TUser me = UserSession.getCurrentUser();
        if (me != null) {
            nameView.setText(me.getS_nickname());

            // The status view is hidden when empty, but its text is still set below in both cases.
            if (TextUtils.isEmpty(me.getI_status())) {
                statusView.setVisibility(View.GONE);
            } else
                statusView.setVisibility(View.VISIBLE);
            statusView.setText(me.getI_status());

            String imgIcon = me.getImgIcon();
            if (!TextUtils.isEmpty(imgIcon)) {
                avatarView.setImageURI(Uri.parse(imgIcon));
            }
            String cover = me.getCover();
            if (!TextUtils.isEmpty(cover)) {
                coverView.setImageURI(Uri.parse(cover));
            }


            // Adding an empty string turns each count into text, so 5 shows as "5" rather than
            // being read as a resource id.
            topicCountView.setText(me.getI_topics_count() + "");
            commentCountView.setText(me.getI_comments_count() + "");
            followingCountView.setText(me.getI_followings_topics_count() + "");


            if (!TextUtils.isEmpty(me.getS_nationality_name())) {
                countryView.setText(me.getS_nationality_name());
                countryView.setVisibility(View.VISIBLE);
            } else countryView.setVisibility(View.GONE);

            // getConnection returns markup that Html.fromHtml turns into styled text.
            existenceView.setText(Html.fromHtml(me.getConnection(this)));

        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
    }

    @Subscribe
    public void profileRelatedUpdat(RefreshEvent event) {
        loadUser();
    }

    protected void loadUser() {
        // The first argument is "USER_" followed by the session user id, for example "USER_42" for
        // id 42.
        ApiClient.getService(UsersController.class).getMe(new StringBuilder("USER_").append(UserSession.getUserId()).toString(), getSpiceManager(), new UserProfileLoadCallback());
    }

    class UserProfileLoadCallback extends RequestCallback {
        // the activity to refresh once the loaded user is stored
        final UserProfileActivity profileActivity = UserProfileActivity.this;

        @Override
        public void onRequestSuccess(Object result) {
            BaseResponse response = (BaseResponse) result;
            // Nothing is saved unless checkResponse accepts the response and it holds at least one
            // object; only the first object is used.
            if (BaseResponse.checkResponse(response, false, UserProfileActivity.this)) {
                if (response.getObjects() != null && !response.getObjects().isEmpty()) {
                    TUser profile = (TUser) response.getObjects().get(0);
                    if (profile != null)
                        RealmHelper.executeTransaction(new UserSaveTransaction(this, profile));
                }
            }
        }
    }

    protected void setIndicatorsVisible(boolean followVisible, boolean commentVisible, boolean topicVisible) {
        // All three are hidden first, so any indicator not requested ends up invisible, whatever
        // it showed before.
        followIndicator.setVisibility(View.INVISIBLE);
        commentIndicator.setVisibility(View.INVISIBLE);
        topicIndicator.setVisibility(View.INVISIBLE);
        if (followVisible)
            followIndicator.setVisibility(View.VISIBLE);
        if (commentVisible)
            commentIndicator.setVisibility(View.VISIBLE);
        if (topicVisible)
            topicIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean hasSpiceService() {
        // Always true, as loadUser sends its request through getSpiceManager().
        return true;
    }


}
