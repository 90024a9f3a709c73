/*
 * Shows one topic row in a list and handles taps on it. bind copies the topic's title, owner,
 * picture, summary, counts, date and badges into the views, and keeps the ids and enabled flags
 * that the click handlers need. onAttachedToWindow decides from an ancestor's tag whether the row
 * sits in the main feed, which controls whether the category label shows. A tap logs where it came
 * from, may show an interstitial ad and opens the topic. A long press offers admins dialogs to
 * toggle the topic or to ban or unban its owner.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseActivity;
import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.community.modules.home.HomeActivity;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.community.modules.topic.TopicSearchActivity;
import cc.bridenex.community.modules.user.OtherUserProfileActivity;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.community.utils.Mention;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.mellevia.Utils.TimeAgo;
import com.mellevia.recycleview.RecyclableItem;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class TopicItemView extends FrameLayout implements View.OnLongClickListener, RecyclableItem, View.OnClickListener {
    TimeAgo timeAgo;

    /**
     * Copies of the bound topic's values, kept for the click and long-press handlers, which run
     * after bind has returned.
     */
    String title, ownerName;
    long topicId;
    long ownerId;
    boolean topicEnabled, userEnabled;

    /**
     * Set by onAttachedToWindow and read by bind; a recycled row keeps the value from its last
     * attach until it is attached again.
     */
    boolean inMainFeed;

    @ViewById(R.id.IMG_picture)
    SimpleDraweeView pictureView;

    @ViewById(R.id.TXT_owner_name)
    TextView ownerNameView;
    @ViewById(R.id.TXT_title)
    TextView titleView;

    @ViewById(R.id.catLbl)
    TextView categoryView;

    @ViewById(R.id.TXT_summery)
    TextView summaryView;

    @ViewById(R.id.TXT_date)
    TextView dateView;

    @ViewById(R.id.hasImage)
    ImageView hasImageView;

    @ViewById(R.id.TXT_comment_count)
    TextView commentCountView;

    @ViewById(R.id.TXT_view_count)
    TextView viewCountView;

    @ViewById(R.id.close)
    TextView closedView;

    @ViewById(R.id.verified)
    ImageView verifiedView;

    public TopicItemView(Context context) {
        super(context);
        init();

    }

    public TopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    public TopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }


    private void init() {

        // timeAgo is created once per row, since every constructor calls init.
        if (timeAgo == null)
            timeAgo = new TimeAgo(getContext());
        setOnClickListener(this);
        setOnLongClickListener(this);

    }

    @Override
    public void bindItem(Object item, int position) {

        bind((TTopic) item);

    }

    public void bind(TTopic topic) {
        // Status 1 hides the closed label; every other status shows it.
        closedView.setVisibility(topic.getI_status() == 1 ? GONE : VISIBLE);

        if (!TextUtils.isEmpty(topic.getUserImgPath()))
            pictureView.setImageURI(Uri.parse(topic.getUserImgPath()));
        else
            pictureView.setImageURI((Uri) null);

        this.topicId = topic.getPk_i_id();
        this.title = topic.getS_title();
        this.ownerName = topic.getOwnerName();
        this.ownerId = topic.getOwnerID();
        this.userEnabled = topic.isUserEnabled();


        if (topic.hasImages())
            hasImageView.setVisibility(VISIBLE);
        else
            hasImageView.setVisibility(GONE);

        titleView.setText(title);
        try {
            // Details are passed through Mention.format with a resolver tied to this row; if that
            // throws, the raw text is shown instead.
            summaryView.setText(Mention.format(topic.getS_details(), new TopicItemMentionResolver(this)));
        } catch (Exception ex) {
            ex.printStackTrace();
            summaryView.setText(topic.getS_details());
        }

        dateView.setText(topic.getTimeModifiedTxt(getContext(), timeAgo));
        // Appending "" turns the count into a String; passing the int alone would call the setText
        // overload that takes a resource id.
        commentCountView.setText(topic.getI_comments_count() + "");
        viewCountView.setText(topic.getI_views_count() + "");
        ownerNameView.setText(ownerName);


        // Only a verified user object shows the badge; a topic with no user hides it.
        if (topic.getUser() != null && topic.getUser().isB_verified())
            verifiedView.setVisibility(VISIBLE);
        else
            verifiedView.setVisibility(GONE);


        categoryView.setText(topic.getCatName());

        topicEnabled = topic.isB_enabled();

        if (inMainFeed)
            categoryView.setVisibility(View.VISIBLE);
        else categoryView.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {

            // The ancestor four levels up is expected to be the list's WebRecyclerView, and its
            // tag "MAIN" marks the main feed. If that ancestor is some other view, inMainFeed
            // keeps its old value.
            View webRecycler = (View) this.getParent().getParent().getParent().getParent();
            if (webRecycler instanceof WebRecyclerView) {

                if (webRecycler.getTag() != null && "MAIN".equals(webRecycler.getTag())) {
                    inMainFeed = true;
                } else inMainFeed = false;
            }


            if (inMainFeed)
                categoryView.setVisibility(View.VISIBLE);
            else categoryView.setVisibility(View.GONE);
        } catch (Exception ex) {
            // A missing ancestor, or a parent that isn't a View, throws inside the try; the
            // exception is logged and the category label's visibility is left unchanged.
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (getContext() instanceof HomeActivity) {
            // The event name is "From" plus the last home fragment stored in preferences; contexts
            // other than these three log nothing.
            Analytics.logEvent("From" + CommunityApplication.prefs.getLastHomeFragment().get());

        } else if (getContext() instanceof OtherUserProfileActivity) {
            Analytics.logEvent("FromUserProfile");

        } else if (getContext() instanceof TopicSearchActivity) {
            Analytics.logEvent("FromSearch");

        }

        InterstitialAdManager adManager = InterstitialAdManager.getCurrent();
        if (adManager != null) {
            // Topic rows use their own counter. With a count of 10 or 20 the ad shows before the
            // topic opens; with 0 it does not. The counter advances only when an ad manager
            // exists.
            int count = CommunityApplication.prefs.getAddViewVal().get();
            // show an interstitial on every tenth click
            if (count > 0 && count % 10 == 0)
                adManager.showAd();

            CommunityApplication.prefs.getAddViewVal().put(count + 1);
        }

        // The topic opens whether or not an ad was shown.
        new TopicDetailsLastActivity_.IntentBuilder_(getContext()).setItemId(topicId).start();


    }

    @Override
    public boolean onLongClick(View v) {


        // The same source analytics as in onClick are logged for every long press, admin or not.
        if (getContext() instanceof HomeActivity) {
            Analytics.logEvent("From" + CommunityApplication.prefs.getLastHomeFragment().get());

        } else if (getContext() instanceof OtherUserProfileActivity) {
            Analytics.logEvent("FromUserProfile");

        } else if (getContext() instanceof TopicSearchActivity) {
            Analytics.logEvent("FromSearch");
        }


        // moderation actions are only offered to admins
        if (!UserSession.isAdmin())
            return false;
        // Each choice's label is picked from two strings by the current flag: topicEnabled for the
        // first and userEnabled for the second.
        CharSequence[] choices = {topicEnabled ? "حظر الموضوع" : "تفعيل الموضوع", userEnabled ? "حظر الشخص" : "فك الحظر"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the topic choice; any other index is the owner choice.
                if (which == 0) {
                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(topicEnabled ? "هل حقا تريد حذف هذا الموضوع؟؟" : "هل حقا تريد تفعيل هذا الموضوع؟؟");
                    builder.setMessage(title);
                    builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getContext() instanceof BaseActivity) {
                                BaseActivity activity = (BaseActivity) getContext();
                                // The current enabled flag is passed along; if the context isn't a
                                // BaseActivity, confirming does nothing.
                                activity.toggleTopicEnabled(topicId, topicEnabled);
                            }
                        }
                    }).setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(userEnabled ? "هل تريد حقا حظر هذا الشخص؟" : "هل تريد فك الحظر عن هذا الشخص");
                    builder.setMessage(ownerName);
                    builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getContext() instanceof BaseActivity) {
                                BaseActivity activity = (BaseActivity) getContext();
                                // Both the ban and the unban paths open the same ban dialog with
                                // the owner's id.
                                activity.showBanDialog(ownerId);
                            }
                        }
                    }).setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            }

        });
        builder.create().show();


        // Returning true consumes the press so no click follows. For non-admins, the false
        // returned above leaves the press unconsumed, so releasing it still runs onClick.
        return true;


    }


}
