/*
 * Renders one comment as a row in a recyclable list, and reacts to taps, long presses and comment
 * events while the row is attached. bindItem casts the item to TComment, and bindComment fills in
 * the author, date, connection label, text with clickable mentions and hashtags, an optional image
 * and the edit or flag icon. The same bind stores the comment's ids, details and image link in
 * fields, and later click, edit and event handling reads them, so a row must be bound before those
 * handlers are useful. While attached, the row is registered with the default EventBus. A matching
 * CommentEvent refreshes its text and image, and each SelectedCommentEvent recomputes its
 * background: highlight for the selected comment, white for the topic owner's comments, grey
 * otherwise.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import app.base.BaseActivity;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TLastComments;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.CommentEvent;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.community.modules.app.SelectedCommentEvent;
import cc.bridenex.community.modules.topic.GallerySlider_;
import cc.bridenex.community.modules.topic.TopicDetailsActivity;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.community.utils.hashtag.HashtagMovementMethod;
import cc.bridenex.community.utils.hashtag.TagSelectingTextview;
import cc.bridenex.community.utils.zoomable.ZoomableProgressBarDrawable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.recycleview.RecyclableItem;

import java.util.ArrayList;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EView
public class CommentCellView extends LinearLayout implements View.OnLongClickListener, RecyclableItem, View.OnClickListener {

    @ViewById(R.id.content) TextView contentView;
    @ViewById(R.id.date)TextView dateView;
    @ViewById(R.id.owner_name) TextView ownerNameView;
    @ViewById(R.id.owner_img) SimpleDraweeView ownerImageView;
    @ViewById(R.id.image) SimpleDraweeView imageView;
    @ViewById(R.id.flag) TextView flagView;
    @ViewById(R.id.verified) ImageView verifiedView;
    @ViewById(R.id.edit) ImageView editView;
    @ViewById(R.id.connection) TextView connectionView;
    /**
     * Ids copied from the last bound comment, null before the first bind. onClick,
     * onAttachedToWindow and both event handlers use them, and commentId is how an event is
     * matched to this row.
     */
    Long commentId;
    Long userId;
    Long topicId;
    /**
     * details and imageLink are handed to the edit dialog in CommentCellView_. imageLink is empty
     * whenever the bound comment has no image.
     */
    String details = "";
    String imageLink = "";
    /**
     * Compared with userId to pick the white owner background.
     */
    long topicOwnerId = 0;
    /**
     * One instance is reused on every bind to turn hashtags in the text into clickable spans.
     */
    TagSelectingTextview tagTextView = new TagSelectingTextview();

    /**
     * Both constructors make the row its own click and long-click listener, so a tap anywhere on
     * it reaches onClick and onLongClick below.
     */
    public CommentCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
        setOnClickListener(this);
    }

    public CommentCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnLongClickListener(this);
        setOnClickListener(this);
    }

    /**
     * The image name decides visibility and the link is what gets loaded. An empty name hides the
     * view and clears the stored link, whatever link was passed.
     */
    private void loadImage(String imageName, final String imageLink){
        if(TextUtils.isEmpty(imageName)){
            imageView.setVisibility(View.GONE);
            this.imageLink = "";
            return;
        }
        else
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("CommentImageGallery");
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(CommentCellView.this.imageLink);
                    // The shared-element name is the link's hash, the same string given to
                    // setTransitionName below, so the gallery can animate from this view. The cast
                    // needs the context to be a BaseActivity.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            (BaseActivity)getContext(),
                            imageView,
                            "" + CommentCellView.this.imageLink.hashCode());
                    // The gallery receives a one-item list, with that same link as the selected
                    // url.
                    ContextCompat.startActivity(getContext(),
                            new GallerySlider_.IntentBuilder_(getContext())
                                    .withSelectedUrl(CommentCellView.this.imageLink)
                                    .withImageUrls(images).get(), options.toBundle());
                }
            });
        this.imageLink = imageLink;
        // Transition names exist only from API 21, so older devices skip this step.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            imageView.setTransitionName(imageLink.hashCode() + "");
        // A new progress drawable on each load, with no padding, hidden while progress is zero.
        ProgressBarDrawable progressBar = new ZoomableProgressBarDrawable();
        progressBar.setPadding(0);
        progressBar.setHideWhenZero(true);
        progressBar.setColor(0xFFEF1271);
        imageView.getHierarchy().setProgressBarImage(progressBar);
        // With auto-play on, animated images start as soon as they load.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(imageLink))
                .setAutoPlayAnimations(true)
                .build();
        // The view is made visible again because a recycled row may have been hidden by an earlier
        // empty image.
        imageView.setVisibility(View.VISIBLE);
        imageView.setController(controller);
    }

    @Override
    public void bindItem(Object o, int position) {
        // position is not used. An item that is not a TComment throws a ClassCastException.
        bindComment((TComment) o);
    }

    public void bindComment(TComment comment){
        // A null comment returns at once, so the row keeps whatever it showed before.
        if(comment == null){
            return;
        }
        // Admins always get edit and no flag. Others get edit only on their own comment, matched
        // by user id, and a logged-out user always gets the flag.
        if(!UserSession.isAdmin()){
            boolean ownComment = false;
            if(UserSession.isLoggedIn()) {
                TUser user = comment.getUser();
                TUser currentSessionUser = user != null ? UserSession.getCurrentUser() : null;
                if (user != null && currentSessionUser != null) {
                    ownComment = currentSessionUser.getPk_i_id() == user.getPk_i_id();
                }
            }
            if(!ownComment){
                editView.setVisibility(GONE);
                flagView.setVisibility(VISIBLE);
            }
            else{
                editView.setVisibility(VISIBLE);
                flagView.setVisibility(GONE);
            }
        }
        else{
            editView.setVisibility(VISIBLE);
            flagView.setVisibility(GONE);
        }
            try {
                // topicOwnerId is read only inside TopicDetailsActivity and otherwise keeps its last
                // value, which starts at 0. A failure here is logged, and binding goes on.
                if (getContext() instanceof TopicDetailsActivity)
                    topicOwnerId = ((TopicDetailsActivity) getContext()).getOwnerId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getImgIcon supplies the url to load; the image name only decides whether anything is
            // shown.
            loadImage(comment.realmGet$s_image_name(), comment.getImgIcon());
            commentId = comment.realmGet$pk_i_id();
            details = comment.realmGet$s_details();
            userId = comment.getUserId();
        topicId = comment.realmGet$fk_i_topic_id();
        // A disabled author gets a fixed colored label instead of the connection text. A comment
        // with no user gets an empty label.
        if(comment.getUser() != null && !comment.getUser().isB_enabled()){
            connectionView.setText(Html.fromHtml("<font color='#EA4741'>(محظورة)</font>"));
        }
        else {
            connectionView.setText( comment.getUser() != null ? Html.fromHtml(comment.getUser().getConnection(getContext())) : "");
        }
        // The movement method is what makes the clickable hashtag spans respond to taps.
        contentView.setMovementMethod(new HashtagMovementMethod());
        try {
            // Mentions are resolved through CommentCellMentionResolver, then hashtags become spans
            // colored #ef1271. If either step throws, the raw details text is shown without spans.
            String txt = Mention.replaceMentions(comment.realmGet$s_details(), new CommentCellMentionResolver(this));
            Spannable spannable = tagTextView.addClickableTags(txt, new CommentCellHashtagListener(this), 1, "#ef1271");
            contentView.setText(spannable, TextView.BufferType.SPANNABLE);
        } catch (Exception e1) {
            e1.printStackTrace();
            contentView.setText(comment.realmGet$s_details());
        }
        // comments written by the topic owner get a white background
        if(userId != null  && userId.equals(topicOwnerId)){
            setBackgroundColor(Color.WHITE);
        }
        else {
            setBackgroundColor(0xFFF7F7F7);
        }
        // This runs after the owner background so that the selection highlight wins. It applies
        // only in the topic screen, when logged in, and for a positive selected id.
        if(getContext() instanceof TopicDetailsActivity && UserSession.isLoggedIn() &&
                commentId == ((TopicDetailsActivity)getContext()).getSelectedCommentId()
                && ((TopicDetailsActivity)getContext()).getSelectedCommentId() > 0){
            setBackgroundColor(0xFFFFEDF5);
        }
        dateView.setText(comment.getFormattedCreatedDate(getContext()));
        ownerNameView.setText(comment.getOwnerName());
        // An empty link still sets an empty Uri, so a recycled row does not keep the previous
        // author's avatar.
        String ownerImage = comment.getOwnerImageLink();
        if(!TextUtils.isEmpty(ownerImage))
            ownerImageView.setImageURI(Uri.parse(ownerImage));
        else
            ownerImageView.setImageURI(Uri.parse(""));

        // The badge needs both a user and the verified flag.
        if (comment.getUser() != null && comment.getUser().isB_verified())
            verifiedView.setVisibility(View.VISIBLE);
        else
            verifiedView.setVisibility(View.GONE);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with unregister in onDetachedFromWindow, so only rows on screen receive events.
        EventBus.getDefault().register(this);
        if(getContext() instanceof TopicDetailsActivity){
            // In the topic screen, passes the topic id, the comment id and this row's top offset
            // to TLastComments. Before any bind, both ids are null.
            TLastComments.updateComment(topicId, commentId, getTop());
        }
    }

    @Override
    public void onClick(View v) {
        // Outside the topic screen, opens TopicDetailsLastActivity_ at this comment and topic.
        // Inside it, a tap does not navigate, but the ad counter below still advances.
        if(! (getContext() instanceof TopicDetailsActivity)) {
            new TopicDetailsLastActivity_.IntentBuilder_(getContext())
                    .setFromCommentId(commentId)
                    .setItemId(topicId)
                    .start();
        }
        InterstitialAdManager interstitialAdManager = InterstitialAdManager.getCurrent();
        if(interstitialAdManager != null) {
            // every tenth click shows an interstitial
            Integer count = CommunityApplication.prefs.getAddViewCat().get();
            // The counter is shared with RowCat through getAddViewCat. A stored 10 shows an ad and
            // writes 11. A stored 0 shows none, because of the count > 0 test.
            if (count > 0 && count % 10 == 0) {
                interstitialAdManager.showAd();
            }
            CommunityApplication.prefs.getAddViewCat().put(count + 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the comment with the same id reacts. Details and image are refreshed, and the text is
     * set as a plain string with mentions resolved, without hashtag spans.
     */
    @Subscribe
    public void onEventMainThread(CommentEvent commentEvent) {

        TComment comment = commentEvent.comment;
        if(comment != null && comment.realmGet$pk_i_id() != null &&
                commentEvent.comment.realmGet$pk_i_id().equals(commentId)){
            details = (commentEvent.comment.realmGet$s_details());
            loadImage(commentEvent.comment.realmGet$s_image_name(), commentEvent.comment.getImgIcon());
            if(!TextUtils.isEmpty(commentEvent.comment.realmGet$s_image_name()))
                this.imageLink = commentEvent.comment.getImgIcon();
            else
                this.imageLink = "";
            String txt = Mention.replaceMentions(commentEvent.comment.realmGet$s_details(), new Mention.MentionNameResolver() {
                @Override
                public String resolveMentionName(long userId) {
                    // Mention names come from the hosting BaseActivity; the cast needs that
                    // activity type.
                    return ((BaseActivity)getContext()).getUserName(userId);
                }
            });
            contentView.setText(txt);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Logged-out users cannot select. Returning false in every case means the long press is
        // never reported as consumed.
        if(!UserSession.isLoggedIn()){
            return false;
        }
        // Highlights at once. Other rows change through the SelectedCommentEvent event.
        if(getContext() instanceof TopicDetailsActivity){
            ((TopicDetailsActivity)getContext()).selectComment(commentId);
            setBackgroundColor(0xFFFFEDF5);
        }
        return false;
    }
    @Subscribe
    public void selectedComment(SelectedCommentEvent selected){
        // A matching selected row is highlighted. Every other row goes back to its normal
        // background, white for the topic owner's comments and grey otherwise.
        if(getContext() instanceof TopicDetailsActivity && selected.commentId == commentId
                && UserSession.isLoggedIn() && commentId == ((TopicDetailsActivity)getContext()).getSelectedCommentId()
                && ((TopicDetailsActivity)getContext()).getSelectedCommentId() > 0){
            setBackgroundColor(0xFFFFEDF5);
        }
        else{
            if(userId != null  && userId.equals(topicOwnerId)){
                setBackgroundColor(Color.WHITE);
            }
            else {
                setBackgroundColor(0xFFF7F7F7);
            }
        }
    }

}
