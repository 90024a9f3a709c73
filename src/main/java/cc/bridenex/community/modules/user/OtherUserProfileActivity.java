/*
 * Shows another member's profile for userId. The id comes from the launch extra or, when that is
 * 0, from the launch URI. onSetup resolves the id and sets up the shared-element transitions.
 * onViewsReady then asks the server for the user and stores a returned user in Realm. When the
 * request finishes it calls bindUser, which fills the header views and replaces the content area
 * with that user's topic list. Each UserEvent reloads the user from Realm and binds again.
 */
package cc.bridenex.community.modules.user;

import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import app.helpers.api.response.ResponseHelper;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.UserEvent;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragmentBound;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.callback.RequestCallback;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.other_user_profile_activity)
public class OtherUserProfileActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    @ViewById(R.id.user_name)
    TextView userNameView;
    @ViewById(R.id.userStatus)
    TextView statusView;

    @ViewById(R.id.userCountry)
    TextView countryView;

    @ViewById(R.id.existence)
    TextView existenceView;
    @ViewById(R.id.IMG_picture)
    SimpleDraweeView avatarView;

    @ViewById(R.id.bg)
    SimpleDraweeView coverView;
    @ViewById(R.id.topicCount)
    TextView topicCountView;

    @ViewById(R.id.commentCount)
    TextView commentCountView;

    @ViewById(R.id.folowedCount)
    TextView followedCountView;

    @ViewById(R.id.loading)
    View loadingView;

    @ViewById(R.id.edit)
    View editView;

    @ViewById(R.id.ban)
    View banView;

    /**
     * Zero means no extra was given, and onSetup then tries the URI. The value must be final
     * before onViewsReady, because it feeds the server request, the Realm query and the topic
     * list.
     */
    @Extra
    protected long userId;


    @ViewById(R.id.commentIndic)
    View commentIndicator;

    @ViewById(R.id.topicIndicator)
    View topicIndicator;


    /**
     * Cached profile. It is null until the server reply or Realm supplies it, and ProfileUpdated
     * resets it.
     */
    TUser user;

    /**
     * When freshLoad is false, a user already held in the field is reused, such as the object
     * onRequestSuccess just stored. Otherwise the user is re-read from Realm by pk_i_id. If no
     * user is found, a short toast appears and the activity finishes.
     */
    private void bindUser(boolean freshLoad) {
        if (user == null || freshLoad) {
            user = RealmHelper.defaultRealm.where(TUser.class).equalTo("pk_i_id", userId).findFirst();
        }

        // This code only shows the admin controls and never hides them again, so their default
        // visibility comes from the layout.
        if (UserSession.isAdmin()) {
            editView.setVisibility(View.VISIBLE);
            banView.setVisibility(View.VISIBLE);
        }

        if (user != null) {
            userNameView.setText(user.getS_nickname());
            // An empty status hides the status line, so it takes no space.
            if (TextUtils.isEmpty(user.getI_status())) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
            }
            statusView.setText(user.getI_status());
            String avatar = user.getImgIcon();
            // An empty image URL leaves whatever image the view already shows.
            if (!TextUtils.isEmpty(avatar)) {
                avatarView.setImageURI(Uri.parse(avatar));
            }
            String cover = user.getCover();
            if (!TextUtils.isEmpty(cover)) {
                coverView.setImageURI(Uri.parse(cover));
            }
            // Concatenating with an empty string turns the int counts into text; setText with a
            // plain int would be read as a string resource id.
            topicCountView.setText("" + user.getI_topics_count());
            commentCountView.setText("" + user.getI_comments_count());
            followedCountView.setText("" + user.getI_followings_topics_count());

            countryView.setText(user.getS_nationality_name());

            // A disabled account shows a fixed red marker instead of the HTML connection text
            // built by getConnection.
            if (!user.isB_enabled()) {
                existenceView.setText(Html.fromHtml("<font color='#EA4741'>(محظورة)</font>"));
            } else {
                existenceView.setText(Html.fromHtml(user.getConnection(this)));
            }

            // The country line is visible only when a nationality name exists.
            if (!TextUtils.isEmpty(user.getS_nationality_name())) {
                countryView.setText(user.getS_nationality_name());
                countryView.setVisibility(View.VISIBLE);
            } else {
                countryView.setVisibility(View.GONE);
            }

            // Each bind replaces the content fragment, so a UserEvent also rebuilds the topic
            // list.
            showTopics();

        } else {
            Toast.makeText(this, "لم يتم العثور على العضو", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Click(R.id.backButton)
    protected void onBackClicked() {
        super.onBackPressed();
    }


    /**
     * Runs for each posted UserEvent. It drops the cached user and reloads it from Realm, so the
     * header shows what Realm now holds.
     */
    @Subscribe
    public void ProfileUpdated(UserEvent event) {
        user = null;
        bindUser(true);
    }

    @Override
    protected void onViewsReady() {


        // The id is sent as text, and the reply is handled in two callbacks: onRequestSuccess
        // stores the user and onRequestFinish binds it.
        ApiClient.getService(UsersController.class).getUser(
                getSpiceManager(),
                new ApiParam.Builder().iId(userId + "").getParams(), new RequestCallback() {
                    @Override
                    public void onRequestFinish() {
                        // Binds whatever user is available once the request ends; when no user was
                        // returned, bindUser falls back to the Realm copy. Any exception here is
                        // printed rather than thrown.
                        try {
                            bindUser(false);
                            loadingView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object result) {


                        BaseResponse<TUser> response = ((BaseResponse<TUser>) result);

                        // Only a response that passes checkResponse and has at least one object
                        // replaces user. That user is also written to Realm, so later reloads find
                        // it.
                        if (BaseResponse.checkResponse(response, true, OtherUserProfileActivity.this)) {
                            if (response.getObjects() != null && !response.getObjects().isEmpty()) {
                                user = (TUser) ResponseHelper.firstObject(response);
                                RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(user));
                            }
                        }

                    }
                });

        // At the end of a shared-element transition, every SimpleDraweeView among the shared views
        // is made visible.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                for (View v : sharedElements) {
                    if (v instanceof SimpleDraweeView)
                        v.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    protected void onSetup() {
        AnalyticsTracker.getInstance().sendScreenView("OtherUserProfile Screen");

        // The Drawee transitions scale with FIT_XY in both directions; the window transition calls
        // exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_XY;

            getWindow().setSharedElementEnterTransition(
                    DraweeTransition.createTransitionSet(scaleType, scaleType));
            getWindow().setSharedElementReturnTransition(
                    DraweeTransition.createTransitionSet(scaleType, scaleType));
        }
        // Deep-link fallback: a last path segment such as "42-some-name" gives 42. A missing
        // segment or a non-numeric prefix throws, the exception is printed, and userId stays 0.
        if (userId == 0) {
            Uri data = getIntent().getData();
            if (data != null) {
                try {
                    userId = Long.parseLong(data.getLastPathSegment().split("-")[0]);
                    Analytics.logEvent("Mention");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean hasSpiceService() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Both a tab click and bindUser land here. commitAllowingStateLoss lets the replace run even
     * after the activity has saved its state, for example when the server reply arrives late.
     */
    @Click(R.id.tabTopics)
    protected void showTopics() {
        Analytics.logEvent("ListTopics");
        setIndicatorsVisible(false, true);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        TopicListFragmentBound.TopicListFragmentBuilder builder = new TopicListFragmentBound.TopicListFragmentBuilder();
        builder.withItemType(TopicListFragment.TopicListType.TOPIC_BY_USER);
        builder.withUserId(userId);
        fragmentTransaction.replace(R.id.fragContent, builder.build()).commitAllowingStateLoss();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    /**
     * Both indicators are hidden first, so only the requested ones end up visible.
     */
    protected void setIndicatorsVisible(boolean commentVisible, boolean topicVisible) {
        commentIndicator.setVisibility(View.INVISIBLE);
        topicIndicator.setVisibility(View.INVISIBLE);

        if (commentVisible) {
            commentIndicator.setVisibility(View.VISIBLE);
        }

        if (topicVisible) {
            topicIndicator.setVisibility(View.VISIBLE);
        }
    }

}
