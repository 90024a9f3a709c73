/*
 * Screen that shows one topic and its comments. onSetup prepares the header, sound, typing
 * listener and deep-link data. onViewsReady then shows a known topic or fetches it, and once a
 * topic exists showTopic fills the header, images and menu while setupCommentList starts paging
 * through CommentPageLoader. Pagination replies drive the previous-page and last-page controls,
 * and on the last page they attach a realtime database node whose changes drive the typing banner.
 * EventBus subscribers apply pushed, edited and deleted comments and user changes to the loaded
 * list, and the action bar of a selected comment offers reply, copy, image sharing and admin
 * actions.
 */
package cc.bridenex.community.modules.topic;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.dialog.CommentDialog;
import app.comment.dialog.CommentDialogFragment;

import app.base.BaseActivity;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.AdminController;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.api.response.Pagination;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TDevice;
import cc.bridenex.community.db.tables.TMentionUser;
import cc.bridenex.community.db.tables.TResource;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.db.tables.User;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.CommentEvent;
import cc.bridenex.community.modules.app.CommentIdEvent;
import cc.bridenex.community.modules.app.CommentMentionsEvent;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.CommentAddedEvent;
import cc.bridenex.community.modules.app.ProfileUpdatedEvent;
import cc.bridenex.community.modules.app.UserEnabledEvent;
import cc.bridenex.community.modules.app.SelectedCommentEvent;
import cc.bridenex.community.modules.app.TopicEvent;
import cc.bridenex.community.modules.app.CommentDeletedEvent;
import cc.bridenex.community.modules.app.UserEvent;
import cc.bridenex.community.modules.home.HomeSlideCatActivity_;
import cc.bridenex.community.modules.user.DeviceInfoView;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.community.utils.zoomable.ZoomableProgressBarDrawable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.AppBootstrap;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.InversWebRecyclerView;
import com.mellevia.recycleview.LinearLayoutManager;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;

import io.realm.RealmResults;
import io.realm.Sort;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.topic_details_activity)
public class TopicDetailsActivity extends BaseActivity {

    /**
     * Set after each share attempt to the saved image's URI, or left null when saving failed. It
     * is static, so it outlives this activity instance.
     */
    public static Uri sharedImageUri;
    /**
     * Comment to open at. CommentPageLoader sends it only with the first page request, and only
     * when it is above 0.
     */
    @Extra
    long initialCommentId;
    @Extra
    boolean fromNotification;
    /**
     * Inflated in onSetup and added as the list header, so list positions are one higher than data
     * indexes throughout this class.
     */
    TopicDetailsView headerView ;
    /**
     * Comment to scroll to after the next page loads; 0 means none. CommentPageLoader.requestPage
     * sets it on the first load, and notifyPageLoaded clears it.
     */
    long scrollTargetCommentId;
    LinearLayout imagesGroup;
    TextView loadPrevText;
    /**
     * Makes applyPagination's previous-page setup run once, for the first pagination reply of this
     * activity.
     */
    boolean firstPageLoaded;
    View loadPrevGroup;
    @ViewById(R.id.commentActionBar)
    View commentActionBar ;
    /**
     * Set once a reply's current page equals its total pages. Until then handleNewComment ignores
     * pushed comments, and the typing node is not attached.
     */
    boolean isLastPageLoaded;
    /**
     * True from the reload that onNewCommentArrived posts until the next page load finishes.
     * During that time further new comments do not queue more reloads.
     */
    boolean isRefreshPending;
    @ViewById(R.id.comdelgr)
    View commentDeleteGroup;
    @ViewById(R.id.deviceGr)
    View deviceGroup;
    /**
     * Boxed so it can be null: with no extra and no numeric link id it stays null, which
     * onViewsReady reports as not found. showTopic overwrites it with the loaded topic's id.
     */
    @Extra
    Long topicId;
    @ViewById(R.id.notFound)
    View notFoundView;
    @ViewById(R.id.webList)
    InversWebRecyclerView commentList;
    @ViewById(R.id.writting)
    TextSwitcher writingSwitcher;
    @ViewById(R.id.lastPage)
    FloatingActionButton lastPageFab;
    @ViewById(R.id.progress)
    View progressView;
    @ViewById(R.id.noConnection)
    View noConnectionView ;

    TTopic topic;


    @ViewById(R.id.followProgress)
    ProgressBar followProgressBar ;


    /**
     * The last pagination reply. applyPagination compares its current page with the next reply's
     * to tell a previous-page load.
     */
    Pagination pagination;
    @ViewById(R.id.fav)
    ImageView favButton ;

    @ViewById(R.id.follow)
    ImageView followButton ;

    /**
     * Comma-separated ids of the cached comments for the page last requested.
     * CommentPageLoader.requestPage writes it and its onRequestSuccess reads it back.
     */
    String oldCommentIds ;

    ListPopupWindow menuPopup ;

    /**
     * TopicMenuAdapter holds this same list object, so buildMenuItems changes what the popup
     * lists.
     */
    LinkedList<String> menuItems = new LinkedList<>();

    /**
     * Turns the typing node's value into banner text. The value is split on '-' and the second
     * part is the name, so "g-name" gives "name" and a value without '-' gives an empty name that
     * changes no text. The current user's own typing returns early. Otherwise text is set only
     * when it differs, and typingCountdown restarts at 3000 ms.
     */
    static void updateTypingStatus(TopicDetailsActivity activity, String groupName) {
        if (TextUtils.isEmpty(groupName))
            return;
        if(activity.writingSwitcher == null)
            return;

        String[] groupNameInfo = groupName.split("-");
        String userName = groupNameInfo.length >= 2 ? groupNameInfo[1] : "";
        String writerName = "";
        String mentionedUserName = "";
        TextView cur = (TextView) activity.writingSwitcher.getCurrentView();

        if (!TextUtils.isEmpty(userName) && userName.contains("\u2063")) {

            String[] userNameArray = userName.split("\u2063");

            if (userNameArray.length >= 2) {
                writerName = userNameArray[0];
                mentionedUserName = userNameArray[1];
            }

            // When the current user is the writer, only the countdown is reset; no text or
            // visibility changes.
            if (UserSession.isLoggedIn() && !TextUtils.isEmpty(writerName)
                    && writerName.equalsIgnoreCase(UserSession.getCurrentUser().getS_nickname())) {
                activity.typingCountdown = 3000L;
                return;
            }

            // U+202B starts right-to-left embedding, so the mixed text lays out right to left.
            String text = "\u202B" + writerName + " \u062A\u0643\u062A\u0628 \u0644\u0640  " + mentionedUserName;

            // Only changed text is set, because each TextSwitcher.setText plays the in and out
            // animations.
            if (!text.equalsIgnoreCase(cur.getText().toString())) {
                activity.writingSwitcher.setText(text);
            }
        } else if (!TextUtils.isEmpty(userName) && !("\u202B" + userName + " \u062A\u0643\u062A\u0628 \u0627\u0644\u0627\u0646.. ").equalsIgnoreCase(cur.getText().toString())) {
            activity.writingSwitcher.setText("\u202B" + userName + " \u062A\u0643\u062A\u0628 \u0627\u0644\u0627\u0646.. ");
        }

        // Both branches restart the countdown at 3000 ms. A hidden banner also starts the tick
        // chain that shows it and later hides it.
        boolean loggedIn = UserSession.isLoggedIn();

        if (loggedIn && !TextUtils.isEmpty(userName)
                && (userName + " \u062A\u0643\u062A\u0628 \u0627\u0644\u0627\u0646.. ").equalsIgnoreCase(UserSession.getCurrentUser().getS_nickname() + " \u062A\u0643\u062A\u0628 \u0627\u0644\u0627\u0646.. ")) {
            activity.typingCountdown = 3000L;
        } else {
            activity.typingCountdown = 3000L;
            if (activity.writingSwitcher.getVisibility() == View.GONE)
                activity.tickTypingIndicator();
        }
    }


    @ViewById(R.id.menuFl)
    ImageButton menuButton ;
    /**
     * 0 means no comment is selected. selectComment sets it, and hideCommentActionBar, onSetup and
     * onNewIntent clear it.
     */
    private long selectedCommentId = 0;

    @ViewById(R.id.bnusergr)
    View userActionGroup ;

    MediaPlayer soundPlayer;

    /**
     * The older page that the load-previous text asks for. It is -1 until applyPagination or
     * loadCommentsFromEnd sets it, and onPreviousItemsAdded counts it down.
     */
    int prevPageIndex = -1;
    /**
     * The server's total comment count from the last pagination reply, shown against the loaded
     * count in the load-previous text.
     */
    int totalComments = 0 ;

    /**
     * Fallback for a comment not stored in Realm: it scans the loaded list for that id and returns
     * the owner's name and user id, or null when no loaded comment matches.
     */
    private Pair<String, Long> findCommentOwner(long commentId)
    {
        Pair<String, Long> result =null;
        if (commentList != null && commentList.getData() != null) {
            for (Object obj : commentList.getData()) {
                if (obj instanceof TComment) {
                    TComment comment = (TComment) obj;
                    if (comment.realmGet$pk_i_id() == commentId) {
                        result = new Pair<>(comment.getOwnerName(), comment.getUserId());
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds a nickname per user id to userNamesCache. The first name seen for an id stays; later
     * entries for the same id don't replace it.
     */
    static void addMentionUsers(TopicDetailsActivity activity, List<TMentionUser> userList) {
        if (userList != null) {
            for (TMentionUser mentionUser : userList) {
                if (!activity.userNamesCache.containsKey(mentionUser.getPk_i_id()))
                    activity.userNamesCache.put(mentionUser.getPk_i_id(), mentionUser.getS_nickname());
            }
        }
    }

    /**
     * This topic's node under Topic-Writting; null until applyPagination attaches it on the last
     * page. When it is non-null, onPause, onResume and onDestroy switch the database connection,
     * and the comment dialogs receive it.
     */
    private DatabaseReference writingRef;
    private ValueEventListener writingListener ;

    public enum TopicOwnerType {
        TOPIC,
        ME,
        USER
    }

    /**
     * Position order is edit, delete, then for admins one more entry: close when the topic's
     * status is 1, open otherwise. The admin branch reads topic, so it must be loaded.
     */
    final void buildMenuItems() {
        menuItems.clear();
        menuItems.add("تعديل الموضوع");
        menuItems.add("حذف الموضوع");

        if (UserSession.isLoggedIn()) {
            if (UserSession.isAdmin()) {
                if (topic.getI_status() == 1)
                    menuItems.add("إغلاق الموضوع");
                else
                    menuItems.add("فتح الموضوع");
            }
        }
    }





    /**
     * Set in onSetup for the slug link host. onViewsReady then sends s_slug instead of i_id.
     */
    boolean isSlugLink ;
    String slug ;

    /**
     * Configures the list and starts it with a new CommentPageLoader. It needs headerView from
     * onSetup and a loaded topic, since cached pages are queried by topic.getPk_i_id(). Callers
     * run it right after showTopic.
     */
    protected void setupCommentList() {

        commentList.setRowItemResId(R.layout.row_comment);
        commentList.setMaxForPage(30);

        commentList.setVerticalScrollBarEnabled(true);

        commentList.setIsNetworkFirst(true);
        commentList.setIsItemLoadMore(true);
        commentList.setHasFixedSize(false);
        commentList.setPageIndependent(true);
        commentList.addHeader(headerView);
        commentList.setLoadingListener(new InversWebRecyclerView.LoadingListener() {
            @Override
            public void onLoadStarted() {
                // Any page load hides the last-page button; applyPagination decides whether it
                // comes back.
                if (lastPageFab.getVisibility() == View.VISIBLE) {
                    lastPageFab.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPreviousItemsAdded(int pageIndex) {
                if (pageIndex > 0) {
                    int index = pageIndex + 1;
                    index = index < 0 ? 0 : index;
                    View firstItem = ((LinearLayoutManager) commentList.getLayoutManager()).findViewByPosition(1);
                    int top = 0;
                    if (firstItem != null) {
                        top = firstItem.getTop();
                    }
                    ((LinearLayoutManager) commentList.getLayoutManager()).scrollToPositionWithOffset(index, top);
                    prevPageIndex--;
                }
                if (prevPageIndex > 0) {
                    loadPrevText.setVisibility(View.VISIBLE);
                } else {
                    loadPrevGroup.setVisibility(View.GONE);
                }
            }
        });


        // requireNonNull stops here if commentList was not bound, before the loader uses it as its
        // enclosing list.
        commentList.setRequestHandler(new CommentPageLoader(this, Objects.requireNonNull(commentList)));
        commentList.start();

    }


    @ViewById(R.id.favProgress)
    ProgressBar favProgressBar ;

    /**
     * Checked and unchecked icons follow hasFavorite and hasFollow. A null topic leaves both icons
     * as they are.
     */
    final void updateFavoriteFollowIcons(TTopic topic) {
        if (topic == null)
            return;
        if (topic.hasFavorite()) {
            favButton.setImageResource(R.mipmap.ic_tap_favorite_checked);
        } else {
            favButton.setImageResource(R.mipmap.ic_tap_favorite);
        }
        if (topic.hasFollow()) {
            followButton.setImageResource(R.mipmap.ic_tap_alerts_checked);
        } else {
            followButton.setImageResource(R.mipmap.ic_tap_alerts);
        }
    }


    public long getSelectedCommentId() {
        return selectedCommentId;
    }

    /**
     * Requires a loaded topic; it reads topic, not the topicId field.
     */
    public long getTopicId() {
        return topic.getPk_i_id();
    }

    public long getOwnerId() {
        return topic.getOwnerID();
    }

    /**
     * Shows the not-found view and a red long snackbar, then finishes the activity 2 s later on
     * the main looper.
     */
    private void showMessageThenFinish(String msg) {
        if (notFoundView != null) {
            notFoundView.setVisibility(View.VISIBLE);
        }
        Snackbar bar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        bar.getView().setBackgroundColor(Color.RED);
        bar.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TopicDetailsActivity.this.finish();
            }
        }, 2000L);
    }

    /**
     * Subscribes to the push topic "TOPIC_<id>" once the field topicId holds the loaded topic's id.
     * onDestroy and onNewIntent unsubscribe with the same tag built the same way.
     */
    private void showTopic(TTopic topic) {

        // A null topic ends the screen before any push subscription.
        if (topic == null) {
            showMessageThenFinish("هذا الموضوع تم حذفه");
            return;
        }

        this.topicId = topic.getPk_i_id();

        FirebaseMessaging.getInstance().subscribeToTopic("TOPIC_" + this.topicId);

        // Disabled or spam topics end the screen here, after the subscription above, so onDestroy
        // still has the matching tag to leave.
        if (!topic.isB_enabled()) {
            showMessageThenFinish(String.format(Locale.ENGLISH, "" + Html.fromHtml("هذا الموضوع تم تعطيله "), topic.getS_title()));
            return;
        }
        if (topic.isB_spam()) {
            showMessageThenFinish(String.format(Locale.ENGLISH, "" + Html.fromHtml("هذا الموضوع تم ايقافه كمخالف للشروط "), topic.getS_title()));
            return;
        }

        // The popup and its items are rebuilt on every call, because showTopic re-runs on
        // TopicEvent and UserEnabledEvent.
        menuPopup = new ListPopupWindow(this);
        buildMenuItems();
        TopicMenuAdapter menuAdapter = new TopicMenuAdapter(menuItems);
        menuPopup.setAdapter(menuAdapter);
        menuPopup.setAnchorView(menuButton);
        menuPopup.setWidth(400);
        menuPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
        menuPopup.setModal(true);
        menuPopup.setOnItemClickListener(new TopicMenuItemClickListener(this));


        // Reads the field topic rather than the parameter; every caller in this class sets the
        // field first. Non-admins see the menu only on their own topic, matched by user id, while
        // admins always see it and also get the user, comment-delete and device action groups.
        if (!UserSession.isAdmin()) {
            TUser user = UserSession.getCurrentUser();
            boolean showAction = false;
            if (user != null) {

                TUser userTopic = this.topic.getUser();
                if (userTopic != null) {
                    showAction = userTopic.getPk_i_id() == user.getPk_i_id();
                }
            }

            if (!showAction)
                menuButton.setVisibility(View.GONE);
            else
                menuButton.setVisibility(View.VISIBLE);
        } else
            menuButton.setVisibility(View.VISIBLE);

        if (UserSession.isAdmin()) {
            userActionGroup.setVisibility(View.VISIBLE);
            commentDeleteGroup.setVisibility(View.VISIBLE);
            deviceGroup.setVisibility(View.VISIBLE);
        }

        headerView.bindTopic(topic);
        // Images are rebuilt from scratch, so repeated showTopic calls don't stack duplicate
        // views.
        imagesGroup.removeAllViews();

        List<TResource> resources = this.topic.getResource();

        if (resources != null && !resources.isEmpty()) {
            for (TResource resource : resources) {
                // Disabled resources and resources with an empty image URL are skipped.
                if (!resource.isB_enabled())
                    continue;

                if (!TextUtils.isEmpty(resource.getImage())) {
                    SimpleDraweeView draweeView;
                    LinearLayout.LayoutParams lp;

                    draweeView = new SimpleDraweeView(this);
                    draweeView.setOnClickListener(new GalleryImageClickListener(this, draweeView));
                    draweeView.setHierarchy(AppBootstrap.buildHierarchy(getResources(), ScalingUtils.ScaleType.FIT_CENTER));
                    ProgressBarDrawable progressBarDrawable = new ZoomableProgressBarDrawable();
                    progressBarDrawable.setPadding(0);
                    progressBarDrawable.setHideWhenZero(true);
                    progressBarDrawable.setColor(0xffef1271);
                    draweeView.getHierarchy().setProgressBarImage(progressBarDrawable);
                    // Each view takes the resource's stored width and height; the int casts drop
                    // any fraction.
                    lp = new LinearLayout.LayoutParams((int) resource.getD_width(), (int) resource.getD_height());
                    lp.setMargins(30, 30, 30, 0);
                    imagesGroup.addView(draweeView, lp);

                    draweeView.setTag(resource.getImage() + "");
                    // The transition name is the URL's hashCode as text, set only on Lollipop and
                    // later where transition names exist.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        draweeView.setTransitionName(resource.getImage().hashCode() + "");
                    }
                    lp = (LinearLayout.LayoutParams) draweeView.getLayoutParams();
                    lp.setMargins(30, 30, 30, 0);
                    draweeView.setContentDescription("EMPTY");

                    // The threshold counts every resource, including disabled and image-less ones:
                    // 7 or fewer load at once with progressive rendering, more than 7 wait for a
                    // scroll listener.
                    if (resources.size() <= 7) {

                        ImageRequest request = ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(resource.getImage()))
                                .setProgressiveRenderingEnabled(true)
                                .build();

                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(draweeView.getController())
                                .build();
                        draweeView.setController(controller);
                    } else {
                        // Many images: load each one only once it scrolls into view
                        draweeView
                                .getViewTreeObserver()
                                .addOnScrollChangedListener(new ScrollImageLoader(this, draweeView, resource));
                    }
                }
            }
        }
    }

    /**
     * Shows the banner while typingCountdown is positive and reschedules itself every second; the
     * runnable ticks before subtracting 1000. Example from 3000: checks at 0, 1, 2 and 3 s see
     * 3000, 3000, 2000 and 1000 and keep it shown, and the check at 4 s sees 0, hides it and
     * leaves -1000. Setting the countdown to 0 hides it at the next check.
     */
    private void tickTypingIndicator() {
        if (typingCountdown > 0) {
            if (writingSwitcher != null)
                writingSwitcher.setVisibility(View.VISIBLE);
        } else {
            if (writingSwitcher != null)
                writingSwitcher.setVisibility(View.GONE);
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tickTypingIndicator();
                typingCountdown -= 1000;
            }
        }, 1000);

    }

    /**
     * Milliseconds left for the typing banner, written by updateTypingStatus, by the new-comment
     * paths and by the tick runnable.
     */
    volatile Long typingCountdown = 0L;

    //Load comment from local database
    final List<TComment> loadCommentsFromDb(final int pageIndex, int pageSize) {
        RealmResults<TComment> comments = null;
        try {
            comments = RealmHelper.defaultRealm.where(TComment.class)
                    .equalTo("b_enabled", true)
                    .equalTo("fk_i_topic_id", topic.getPk_i_id())
                    .sort("dt_created_date", Sort.ASCENDING)
                    .findAll();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (comments != null && !comments.isEmpty()) {
            return RealmHelper.getPage(comments, pageIndex, pageSize);
        }
        return null;
    }

    /**
     * Joins the ids of the same cached page that loadCachedItems shows. Ids 5, 6 and 7 build
     * "5,6,7," before TopicListFragment.trimTrailingComma handles the end, and nothing cached
     * gives an empty string.
     */
    public String buildOldCommentIds(int pageIndex, int pageSize) {

        String oldCommentIds = "";

        List<TComment> comments = loadCommentsFromDb(pageIndex, pageSize);

        if (comments != null && !comments.isEmpty()) {
            if (!comments.isEmpty()) {
                for (TComment c : comments) {
                    oldCommentIds = oldCommentIds + c.realmGet$pk_i_id() + ",";
                }
            }
            oldCommentIds = TopicListFragment.trimTrailingComma(oldCommentIds);
        }
        return oldCommentIds;

    }


    /**
     * Cleared by the first CommentPageLoader.requestPage, the only request that may ask for a
     * commentId.
     */
    boolean firstLoad = true;

    /**
     * Keeps a reference to the list it is given rather than a copy, and getView reuses the
     * recycled row view when there is one.
     */
    private class TopicMenuAdapter extends BaseAdapter {

        List<String> items;

        public TopicMenuAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.view_edit_popup_topic, viewGroup, false);
            }
            ((TextView) view.findViewById(R.id.text)).setText(items.get(i));
            return view;
        }
    }

    /**
     * Applies a reply's pagination; a null one changes nothing. gotoPrev is true when the new
     * current page is below the previous one, for example 5 then 4, and then the last-page button
     * stays as it is. A single page hides both the previous group and the last-page button.
     * Reaching the last page marks isLastPageLoaded, keeps its item count for handleNewComment and
     * sets the list's current page.
     */
    static void applyPagination(TopicDetailsActivity activity, Pagination p) {
        if (p == null)
            return;
        activity.totalComments = p.i_total_objects;
        boolean gotoPrev = activity.pagination != null && activity.pagination.i_current_page > p.i_current_page;
        activity.pagination = p;
        if (activity.pagination.i_total_pages <= 1) {
            activity.loadPrevGroup.setVisibility(View.GONE);
            activity.lastPageFab.setVisibility(View.GONE);
        } else if (activity.pagination.i_total_pages >= 2 && !gotoPrev && !activity.scrollToLastPage) {
            activity.lastPageFab.setVisibility(View.VISIBLE);
        }

        if (activity.pagination.i_total_pages == activity.pagination.i_current_page) {
            activity.isLastPageLoaded = true;
            activity.itemsOnPage = activity.pagination.i_items_on_page;
            activity.lastPageFab.setVisibility(View.GONE);
            activity.commentList.setCurrentPage(activity.pagination.i_current_page);
        }

        if (activity.pagination != null) {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // The typing node is attached at most once per topic, since writingRef must still be
            // null. It only happens on the last page and only when this remote config flag is on.
            if (mFirebaseRemoteConfig.getBoolean("use_firebase_comment")) {
                if (activity.isLastPageLoaded && activity.pagination.i_current_page == activity.pagination.i_total_pages
                        && activity.writingRef == null) {
                    activity.writingRef = FirebaseDatabase.getInstance().getReference()
                            .child("Topic-Writting")
                            .child("" + activity.topicId);
                    activity.writingRef.addValueEventListener(activity.writingListener);
                }
            }

        }

        // Runs once per activity. When the first reply is not page 1, as after a jump to a
        // comment, prevPageIndex becomes the page before it: page 4 gives 3 and shows the previous
        // group, while page 1 skips this block.
        if (!activity.firstPageLoaded) {
            activity.firstPageLoaded = true;
            if (p.i_current_page != 1) {

                int index = activity.pagination.i_current_page;
                index = index <= 0 ? 1 : index;
                activity.prevPageIndex = index - 1;
                activity.prevPageIndex = activity.prevPageIndex <= 0 ? 0 : activity.prevPageIndex;
                if (activity.prevPageIndex > 0)
                    activity.loadPrevGroup.setVisibility(View.VISIBLE);
                activity.commentList.setLoadLastIfSwipe(true);
                activity.commentList.setCurrentPage(index);
            }
        }
    }


    /**
     * The first snapshot after attaching is ignored so an old typing value is not shown. Set once
     * per attached typing node; onNewIntent resets it.
     */
    boolean skipFirstChange;

    /**
     * Runs after onSetup and again from onNewIntent. A topic already at hand builds the screen at
     * once. Otherwise the topic is requested by slug or id, and the callbacks build the screen
     * from the reply's topic or a stored copy, or else finish.
     */
    @Override
    protected void onViewsReady() {

        // The switcher takes two views from its factory; those of an earlier call go first.
        writingSwitcher.removeAllViews();
        // The switcher takes two views from this factory and alternates them on each setText.
        writingSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(TopicDetailsActivity.this);
                Typeface face = Typeface.createFromAsset(getAssets(),
                        "fonts/DroidKufi.ttf");
                textView.setTypeface(face);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                textView.setTextColor(0xffef1271);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_p_w, 0);
                textView.setCompoundDrawablePadding(20);
                return textView;
            }
        });
        // Declare the in and out animations and initialize them
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_to_up);

        // set the animation type to TextSwitcher
        writingSwitcher.setInAnimation(in);
        writingSwitcher.setOutAnimation(out);


        if (topic != null) {
            progressView.setVisibility(View.GONE);
            showTopic(topic);
            updateFavoriteFollowIcons(topic);
            setupCommentList();
        } else {
            HashMap<String, Object> params = new HashMap<>();
            // b_view goes with every lookup; a slug link sends s_slug instead of i_id.
            params.put("b_view", true);
            if (isSlugLink)
                params.put("s_slug", slug);
            else
                params.put("i_id", topicId);
            // Without a slug and without an id there is nothing to request, so the screen closes.
            if (!isSlugLink && topicId == null) {
                Toast.makeText(this, "هذا الموضوع غير موجود", Toast.LENGTH_LONG).show();
                finish();
            } else {

                ApiClient.getService(TopicController.class)
                        .getTopicById("topic" + topicId, getSpiceManager(), params, new RequestCallback() {

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                ErrorHandler.handle(spiceException, null);
                                if (noConnectionView != null) {
                                    noConnectionView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onRequestFinish() {
                                try {
                                    progressView.setVisibility(View.GONE);
                                    // When no topic came from the reply but an id is known, the
                                    // stored Realm copy is used, so a failed request can still
                                    // show a cached topic.
                                    if (topic == null && topicId != null)
                                        topic = RealmHelper.defaultRealm.where(TTopic.class)
                                                .equalTo("pk_i_id", topicId)
                                                .findFirst();
                                    if (topic != null)
                                        noConnectionView.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // A topic from either source builds the screen; with neither, a
                                // toast shows and the screen finishes.
                                if (topic != null) {
                                    showTopic(topic);
                                    updateFavoriteFollowIcons(topic);
                                    setupCommentList();
                                }
                                if(topic == null){
                                    try{
                                        Toast.makeText(TopicDetailsActivity.this,"هذا الموضوع غير موجود",Toast.LENGTH_LONG).show();
                                        finish();
                                    }catch (Exception e ){
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onRequestSuccess(Object result) {
                                // Only a reply accepted by checkResponse is used: mention names
                                // are cached, then the first object becomes the topic, while an
                                // empty list shows the server's message and finishes. A rejected
                                // reply shows its status message, or without one just finishes.
                                if (BaseResponse.checkResponse((BaseResponse)result,true,TopicDetailsActivity.this)) {
                                    try {
                                        List<TMentionUser> mentionUsers = ((BaseResponse) result).mMentionUser;
                                        if (mentionUsers != null) {
                                            addMentionUsers(TopicDetailsActivity.this, mentionUsers);
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    try {
                                        if (((BaseResponse) result).getObjects() != null && !((BaseResponse) result).getObjects().isEmpty()) {
                                            topic = (TTopic) ((BaseResponse) result).getObjects().iterator().next();
                                        } else {
                                            showMessageThenFinish(((BaseResponse) result).mResponseStatus.getMessage());
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                } else {
                                    if(result != null && ((BaseResponse) result ).mResponseStatus != null){
                                        showMessageThenFinish(((BaseResponse) result ).mResponseStatus.getMessage());
                                    }else{
                                        TopicDetailsActivity.this.finish();
                                    }
                                }
                            }

                            @Override
                            public void onRequestStart() {
                                if (progressView != null)
                                    progressView.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }



        // On the return of a shared-element transition, every SimpleDraweeView among the shared
        // elements is set visible.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                for(View view: sharedElements){
                    if(view instanceof SimpleDraweeView){
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }


    /**
     * Handles a comment that can't be appended in place. It zeroes the countdown so the banner
     * hides at its next check, plays the sound and posts one reload of the current page. Until
     * notifyPageLoaded clears isRefreshPending, further calls only play the sound. It locks the
     * activity, the same lock handleNewComment holds when calling it.
     */
    private synchronized void onNewCommentArrived() {
        typingCountdown = 0L;
        try {
            if (!soundPlayer.isPlaying())
                soundPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isRefreshPending)
            return;
        isRefreshPending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                commentList.loadCurrentPage();
            }
        });
    }


    /**
     * Applies a pushed comment only after the last page is shown and only when the
     * use_notification_comment flag is on. A comment for this topic whose previous-comment id
     * equals lastCommentId is appended in place. Any other comment for this topic reloads the page
     * when it comes from another user, or from anyone while logged out; the current user's own
     * comments are ignored.
     */
    static void handleNewComment(TopicDetailsActivity activity, TComment comment) {
        synchronized (activity) {
            if (!activity.isLastPageLoaded) {
                return;
            }
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            boolean useFireBaseNotifications = mFirebaseRemoteConfig.getBoolean("use_notification_comment");
            if (useFireBaseNotifications) {
                if (comment.realmGet$fk_i_topic_id() == null)
                    return;
                if (comment.realmGet$fk_i_topic_id().equals(activity.topicId)) {
                    if (comment.fk_i_prev_comment_id == activity.lastCommentId) {
                        List<TComment> comments = new LinkedList<>();
                        comments.add(comment);
                        if (activity.commentList.addData(comments, true)) {
                            try {
                                if (!activity.soundPlayer.isPlaying())
                                    activity.soundPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            activity.itemsOnPage++;

                            // Past a full page the counter restarts at 1 and the page is reloaded
                            // instead of inserting a row. Example: with a page size of 30, the
                            // comment that makes itemsOnPage 31 sets it to 1 and reloads.
                            if (activity.itemsOnPage > activity.commentList.mPageSize) {
                                activity.itemsOnPage = 1;
                                activity.onNewCommentArrived();
                            } else {
                                activity.commentList.getCycleAdapter().notifyItemInserted(activity.commentList.getData().size() - 1);
                                activity.updateLastCommentId();
                                activity.typingCountdown = 0L;
                            }

                        }
                    } else {
                        if (comment.realmGet$fk_i_user_id() == null)
                            return;
                        boolean showUnread;
                        if (UserSession.isLoggedIn())
                            showUnread = !comment.realmGet$fk_i_user_id().equals(UserSession.getUserId());
                        else
                            showUnread = true;
                        if (showUnread) {
                            activity.onNewCommentArrived();
                        }
                    }
                }
            }

        }
    }


    /**
     * Id of the list's last comment. handleNewComment checks whether a pushed comment follows it.
     */
    long lastCommentId;

    /**
     * An empty list or a non-comment last item throws inside the try and keeps the previous value.
     */
    final void updateLastCommentId() {
        try {
            lastCommentId = ((TComment) commentList.getData().get(commentList.getData().size() - 1)).realmGet$pk_i_id();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Comments on the last page: set from pagination, raised for each comment appended in place.
     */
    int itemsOnPage;

    /**
     * Set by onActivityResult when the share chooser comes back with a COMMENT action; onResume
     * then opens the comment dialog once and clears it.
     */
    boolean returnedFromComment ;

    /**
     * Per-intent setup that runs before onViewsReady, and again from onNewIntent. It replaces the
     * sound player and typing listener, clears the selection and reminder flag, cancels pending
     * requests, inflates a new header and reads deep-link data into topicId or slug.
     */
    @Override
    protected void onSetup() {

        AnalyticsTracker.getInstance().sendScreenView("Topic Details screen");
        if (fromNotification) {
            Analytics.logEvent("fromNotification");
        }

        // Releasing the earlier player first stops a repeat call from holding two players.
        if (soundPlayer != null)
            soundPlayer.release();
        soundPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound);
        writingListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!skipFirstChange) {
                    skipFirstChange = true;
                    return;
                }
                updateTypingStatus(TopicDetailsActivity.this, dataSnapshot.getValue() + "");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        selectedCommentId = 0;
        showRemindAd = false;

        // Cancels every pending request of this spice manager, then the topic lookup keyed by the
        // current topicId.
        getSpiceManager().cancelAllRequests();
        getSpiceManager().cancel(BaseResponse.class, "topic" + topicId);

        // Inflated with no parent; setupCommentList adds it to the list as header.
        headerView = (TopicDetailsView) getLayoutInflater().inflate(R.layout.topic_details_header, null);
        headerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Analytics.logEvent("TopicTitleLongClick");
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                TTopic currentTopic = topic;
                if (currentTopic != null) {

                    // Mentions in the topic body are replaced by names from getUserName before
                    // copying. Returning false leaves the long click unconsumed.
                    clipboard.setPrimaryClip(ClipData.newPlainText("", "" + Mention.replaceMentions(currentTopic.getS_details(), new Mention.MentionNameResolver() {
                        @Override
                        public String resolveMentionName(long userId) {
                            return TopicDetailsActivity.this.getUserName(userId);
                        }
                    })));
                    Toast.makeText(TopicDetailsActivity.this, "تم نسخ الموضوع للحافظة", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        imagesGroup = (LinearLayout) headerView.findViewById(R.id.imagesGroup);
        loadPrevText = (TextView) headerView.findViewById(R.id.loadPrev);
        loadPrevGroup = headerView.findViewById(R.id.loadPrevGroup);

        // The text hides while the older page loads, and onPreviousItemsAdded shows it again if
        // more pages remain. prevPageIndex is the page requested.
        loadPrevText.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                loadPrevText.setVisibility(View.GONE);
                Analytics.logEvent("PreviousCommentBtn");
                commentList.loadPageToPrevious(prevPageIndex);
            }
        });

        // Two link hosts carry the numeric topic id as the last path segment; a missing or
        // non-numeric one leaves topicId null, so the topic is reported as not found. The third
        // host carries a slug, which is sent to the server instead of an id.
        if(Intent.ACTION_VIEW.equalsIgnoreCase(getIntent().getAction())){
            String host = getIntent().getData().getHost();
            if("topics.example".equalsIgnoreCase(host) || "app.topics.example".equalsIgnoreCase(host)){
                try {
                    topicId = Long.valueOf(getIntent().getData().getLastPathSegment());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }else if("links.topics.example".equalsIgnoreCase(host)){
                isSlugLink = true;
                slug = getIntent().getData().getLastPathSegment();
            }
        }
    }

    /**
     * Set by onAddCommentClick on every tenth press. onStop shows the interstitial once and clears
     * it.
     */
    boolean showRemindAd;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 12212 is the request code onShareCommentAsImageClick starts its chooser with.
        if(requestCode == 12212 && data != null && "COMMENT".equalsIgnoreCase(data.getAction())){
            returnedFromComment = true;
        }
    }

    @Override
    public void finish() {

        // When this is the task's only activity and the app is not initialized, the home screen
        // starts in a new task before this one finishes.
        if (isTaskRoot() && !CommunityApplication.initialized) {
            new HomeSlideCatActivity_.IntentBuilder_(this)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .start();
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the comment action bar and clears the selection; only with the bar
        // hidden does it leave.
        if (commentActionBar.getVisibility() == View.VISIBLE) {
            hideCommentActionBar();
        } else
            super.onBackPressed();
    }

    @Subscribe
    public void onCommentRecieved(final CommentMentionsEvent event) {
        // EventBus delivers on the posting thread, so the work moves to the main looper. Mention
        // names are cached before the comment is handled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (event != null) {
                    if (event.mentions != null && !event.mentions.isEmpty()) {
                        addMentionUsers(TopicDetailsActivity.this, event.mentions);
                    }
                }

                handleNewComment(TopicDetailsActivity.this, event.comment);
            }
        });

    }

    @Subscribe
    public void onEventMainThread(CommentEvent event) {
        // An edited comment updates the loaded copy with the same id, giving it the new image name
        // and text; the first match ends the search.
        List<TComment> comments = commentList.getCycleAdapter().getItems();
        if (comments != null && !comments.isEmpty()) {
            for (TComment comment : comments) {
                if (comment.realmGet$pk_i_id().equals(event.comment.realmGet$pk_i_id())) {
                    comment.realmSet$s_image_name(event.comment.realmGet$s_image_name());
                    comment.realmSet$s_details(event.comment.realmGet$s_details());
                    return;
                }
            }
        }
    }

    /**
     * Clears topic and id so onViewsReady loads for the new intent, after leaving the old topic's
     * push topic and typing node (the new topic's node is attached when its last page loads).
     * setIntent must come before onSetup, which reads deep link data from getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectedCommentId = 0;
        topic = null;
        FirebaseMessaging.getInstance().unsubscribeFromTopic("TOPIC_" + topicId);
        if (writingRef != null) {
            writingRef.removeEventListener(writingListener);
            // onPause took the database offline for this node; onResume sees no node now.
            DatabaseReference.goOnline();
        }
        writingRef = null;
        skipFirstChange = false;
        topicId = null;
        setIntent(intent);
        onSetup();
        onViewsReady();
    }


    @Click(R.id.replay)
    protected void onReplyCommentClick() {
        // With no comment selected the reply goes to the topic owner. Otherwise it goes to the
        // selected comment's owner, taken from Realm or else from the loaded list.
        Analytics.logEvent("ReplyComment");
        String nickname = "";
        final TTopic topic = this.topic;
        long userId = 0L;

        if (selectedCommentId == 0 && topic != null) {
            userId = topic.getOwnerID();
            nickname = topic.getOwnerName();
        } else {
            try {
                TComment comment = RealmHelper.defaultRealm.where(TComment.class)
                        .equalTo("pk_i_id", selectedCommentId)
                        .findFirst();
                if (comment != null) {
                    nickname = comment.getOwnerName();
                    userId = comment.getUserId();
                }else{
                    Pair<String, Long> ownerInfo = findCommentOwner(selectedCommentId);
                    if(ownerInfo != null){
                        nickname = ownerInfo.first;
                        userId = ownerInfo.second;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        CommentDialog dialog = new CommentDialogFragment.CommentDialogBuilder()
                .build();
        dialog.setSpiceManager(getSpiceManager());
        dialog.setMentionMode(true);
        dialog.setTopicId(topicId);
        dialog.setTypingReference(writingRef);
        // The nickname ends in U+2063, the character updateTypingStatus splits typing names on.
        // The dialog also receives writingRef, which is null before the last page loads.
        User user = new User(nickname + "\u2063", userId, "");
        dialog.setMentionedUser(user);

        dialog
                .setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.show(getSupportFragmentManager(), "contact");
        hideCommentActionBar();
    }

    @Click(R.id.copy)
    protected void onCopyCommentClick() {
        // Needs a selected comment. If it is not stored in Realm, the null dereference lands in
        // the catch, so nothing is copied and the bar stays open.
        if (selectedCommentId <= 0) {
            return;
        }
        try {
            Analytics.logEvent("CopyComment");
            TComment comment = RealmHelper.defaultRealm.where(TComment.class)
                    .equalTo("pk_i_id", selectedCommentId).findFirst();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", Mention.replaceMentions(comment.realmGet$s_details(), new Mention.MentionNameResolver() {
                @Override
                public String resolveMentionName(long userId) {
                    return TopicDetailsActivity.this.getUserName(userId);
                }
            }));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(TopicDetailsActivity.this, "تم نسخ التعليق الى الحافظة", Toast.LENGTH_LONG).show();
            hideCommentActionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the push topic with the same "TOPIC_" tag showTopic subscribed to. Detaching the
        // typing listener also takes the database connection offline.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("TOPIC_" + this.topicId + "");

        if(writingRef != null){
            writingRef.removeEventListener(writingListener);
            DatabaseReference.goOffline();
        }
        writingRef = null;
        if (soundPlayer != null)
            soundPlayer.release();

    }

    @Click(R.id.fab)
    protected void onAddCommentClick() {
        Analytics.logEvent("AddCommentBtn");

        // Every press is counted, logged in or not. A stored positive multiple of 10 sets
        // showRemindAd: a stored 20 sets it and saves 21.
        int showRemindInt = CommunityApplication.prefs.getAdCommentVal().get();
        if (showRemindInt > 0 && showRemindInt % 10 == 0)
            showRemindAd = true;
        CommunityApplication.prefs.getAdCommentVal().put(showRemindInt + 1);
        // requireLogin returning true stops here, and so does having no topic yet. The dialog gets
        // the loaded topic's id and writingRef.
        if(UserSession.requireLogin(this))
            return;
        TTopic currentTopic = this.topic;
        if (currentTopic == null)
            return;

        CommentDialog dialog = new CommentDialogFragment.CommentDialogBuilder()
                .build();
        dialog.setSpiceManager(getSpiceManager());
        dialog.setTypingReference(writingRef);
        dialog.setTopicId(currentTopic.getPk_i_id());

        dialog
                .setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.show(getSupportFragmentManager(), "contact");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only with a typing node attached does pausing take the realtime database offline;
        // onResume brings it back online.
        if (writingRef != null)
            DatabaseReference.goOffline();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (writingRef != null)
            DatabaseReference.goOnline();
        // After the share chooser returned a COMMENT action, a comment dialog without mention mode
        // opens once.
        if (returnedFromComment) {
            CommentDialog dialog = new CommentDialogFragment.CommentDialogBuilder()
                    .build();
            dialog.setSpiceManager(getSpiceManager());
            dialog.setMentionMode(false);
            dialog.setTopicId(topicId);
            dialog.setTypingReference(writingRef);

            dialog
                    .setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            dialog.show(getSupportFragmentManager(), "contact");
            returnedFromComment = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The reminder set by onAddCommentClick fires once when the screen stops.
        if (showRemindAd) {
            showRemindAd = false;
            interstitialAdManager.showAd();
        }
    }

    @Click(R.id.shareComm)
    protected void onShareCommentAsImageClick() {
        Analytics.logEvent("ShareCommentAsImage");

        // Stays 0 when the selected id is not in the list, which then targets position 1.
        int commentIndex = 0;
        for (Object obj : commentList.getData()) {
            if (obj instanceof TComment && ((TComment) obj).realmGet$pk_i_id() == selectedCommentId) {
                commentIndex = commentList.getData().indexOf(obj);
                break;
            }
        }
        if (selectedCommentId > 0) {
            // Position is the data index plus one for the header. A null holder means the row is
            // not laid out on screen, so nothing is captured.
            RecyclerView.ViewHolder holder = commentList.getmRecyclerView()
                    .findViewHolderForAdapterPosition(commentIndex + 1);
            if (holder == null) {
                Toast.makeText(this, "بجب أن يكون التعليق ظاهرا على الشاشة", Toast.LENGTH_SHORT).show();
            } else {

                View commentToShare = holder.itemView;
                Uri uri = null;

                try {
                    boolean flagSeen = false;
                    boolean editSeen = false;

                    View flag = commentToShare.findViewById(R.id.flag);

                    View edit = commentToShare.findViewById(R.id.edit);

                    // Flag and edit buttons are hidden for the capture and restored only if they
                    // were visible before.
                    if (flag != null) {
                        flagSeen = flag.getVisibility() == View.VISIBLE;
                        flag.setVisibility(View.INVISIBLE);
                    }
                    if (edit != null) {
                        editSeen = edit.getVisibility() == View.VISIBLE;
                        edit.setVisibility(View.INVISIBLE);
                    }

                    commentToShare.setDrawingCacheEnabled(true);

                    commentToShare.buildDrawingCache();
                    Bitmap bm = commentToShare.getDrawingCache();
                    // getDrawingCache can return null, so the row is drawn into a new bitmap of
                    // its own size instead.
                    if (bm == null) {
                        bm = Bitmap.createBitmap(commentToShare.getWidth(), commentToShare.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bm);
                        commentToShare.draw(canvas);
                    }
                    if (flag != null && flagSeen)
                        flag.setVisibility(View.VISIBLE);
                    if (edit != null && editSeen)
                        edit.setVisibility(View.VISIBLE);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    // insertImage returns the saved item's URI as a string, or null when saving
                    // fails; Uri.parse(null) then throws into the catch and the error toast.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                            bm, "Title", null);
                    uri = Uri.parse(path);


                    // Create the new Intent using the 'Send' action.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    // Set the MIME type
                    share.setType("image/*");

                    // Add the URI and the caption to the Intent.
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.putExtra(Intent.EXTRA_SUBJECT, "Star App");
                    share.putExtra(Intent.EXTRA_TEXT, "");
                    List<Intent> targetShareIntents = new ArrayList<Intent>();
                    // This app is offered next to the chooser's targets through
                    // EXTRA_INITIAL_INTENTS, marked with a ForComment extra.
                    Intent targetedShare = new Intent(Intent.ACTION_VIEW)
                            .setPackage(getPackageName())
                            .putExtra("ForComment", true)
                            .putExtra(Intent.EXTRA_SUBJECT, "")
                            .putExtra(Intent.EXTRA_TEXT, "");

                    Toast.makeText(TopicDetailsActivity.this, "تم اخذ صورة للتعليق, بامكانك مشاركتها في أي موضوع", Toast.LENGTH_SHORT).show();


                    targetShareIntents.add(targetedShare);

                    Intent chooserIntent = Intent.createChooser(share, "Share with");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                    startActivityForResult(chooserIntent, 12212);
                } catch (Exception e) {
                    Log.e("Error on sharing", e + " ");
                    Toast.makeText(TopicDetailsActivity.this, "حدثت مشكلة أثناء حفظ الصورة ", Toast.LENGTH_SHORT).show();

                }
                // Stays null when saving or parsing failed before uri was set.
                sharedImageUri = uri;
            }
        }
        hideCommentActionBar();
    }

    @Click(R.id.deviceBtn)
    protected void onDeviceClick() {
        Analytics.logEvent("Device");

        // An admin action. The selected comment's author comes from Realm; with no stored comment,
        // userId stays 0 and no request is sent.
        long userId = 0;
        try {
            TComment comment = RealmHelper.defaultRealm.where(TComment.class)
                    .equalTo("pk_i_id", selectedCommentId).findFirst();
            userId = comment.getUserId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (userId > 0) {
            final long finalUserId = userId;
            ApiClient.getService(UsersController.class)
                    .getUserDevice(getSpiceManager(), new ApiParam.Builder().userID(userId).getParams(),
                            new RequestCallback() {

                                @Override
                                public void onRequestFailure(SpiceException spiceException) {
                                    ErrorHandler.handle(spiceException, null);
                                }

                                @Override
                                public void onRequestFinish() {
                                    try {
                                        hideProgress();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onRequestStart() {
                                    try {
                                        showProgress("جاري الارسال...");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onRequestSuccess(Object result) {
                                    BaseResponse baseResponse = (BaseResponse) result;
                                    if (BaseResponse.checkResponse(baseResponse,true,TopicDetailsActivity.this)) {
                                        hideCommentActionBar();
                                        // A reply with a device opens a dialog with it and the
                                        // stored user, which may be null. An empty reply shows a
                                        // toast.
                                        if (baseResponse.getObjects() != null && !baseResponse.getObjects().isEmpty()) {
                                            TDevice device = (TDevice) baseResponse.getObjects().iterator().next();
                                            DeviceInfoView deviceInfoView = (DeviceInfoView) getLayoutInflater().inflate(R.layout.view_device_info,
                                                    null);
                                            TUser user = null;
                                            try{
                                                user = RealmHelper.defaultRealm.where(TUser.class)
                                                        .equalTo("pk_i_id", finalUserId).findFirst();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            deviceInfoView.showInfo(user,device);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(TopicDetailsActivity.this);
                                            builder.setView(deviceInfoView).setPositiveButton("موافق", new NoOpDialogListener(TopicDetailsActivity.this)).show();
                                        } else {
                                            Toast.makeText(TopicDetailsActivity.this, "المعلومات غير متوفرة بعد", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(TopicDetailsActivity.this, "حدثت مشكلة او ان اصدار التطبيق للعضو قديم", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
        }
    }

    @Subscribe
    public void RefreshTopicsDetails(TopicEvent event) {
        // Applies an updated copy of the same topic, matched by id. showTopic then rebuilds the
        // menu and images and subscribes again, and the rows redraw.
        if (topic != null && event != null && event.topic != null && event.topic.getPk_i_id() == topic.getPk_i_id()) {
            TTopic eventTopic = event.topic;
            if (eventTopic != null)
                topic = eventTopic;
            this.showTopic(eventTopic);
            if(commentList != null){
                commentList.getCycleAdapter().notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void DeleteComment(CommentDeletedEvent event) {
        // Removes the loaded comment whose id equals event.value from the adapter's items; Realm
        // is not changed here.
        List<TComment> comments = commentList
                .getCycleAdapter().getItems();
        TComment comment = null;
        if (comments != null && !comments.isEmpty()) {
            for (TComment loaded : comments) {
                if (loaded.realmGet$pk_i_id().equals(event.value)) {
                    comment = loaded;
                    break;
                }
            }
            if (comment != null) {
                try {
                    commentList.getCycleAdapter().getItems()
                            .remove(comment);
                    commentList.getCycleAdapter().notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Click(2131296438)
    protected void hideCommentActionBar() {
        // Posts 0, the no-selection id used throughout this class.
        commentActionBar.setVisibility(View.GONE);
        selectedCommentId = 0;
        new SelectedCommentEvent(0).post();
    }

    @Click(R.id.deleteComment)
    protected void onDeleteCommentClick() {
        Analytics.logEvent("DelComment");
        // The dialog shows the comment text with mentions resolved. A comment not stored in Realm
        // throws into the catch and no dialog appears.
        if (selectedCommentId <= 0) {
            return;
        }
        try {
            TComment comment = RealmHelper.defaultRealm.where(TComment.class)
                    .equalTo("pk_i_id", selectedCommentId).findFirst();
            AlertDialog.Builder builder = new AlertDialog.Builder(TopicDetailsActivity.this);
            builder.setTitle("هل حقا تريد حذف هذا التعليق؟");
            builder.setMessage(Mention.replaceMentions(comment.realmGet$s_details(), new Mention.MentionNameResolver() {
                @Override
                public String resolveMentionName(long userId) {
                    return TopicDetailsActivity.this.getUserName(userId);
                }
            }));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // selectedCommentId is read when OK is pressed, not when the dialog opened.
                    // The posted CommentIdEvent reaches DisableComment below.
                    new CommentIdEvent(selectedCommentId).post();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Click(R.id.banUser)
    protected void onBanUserClick() {
        Analytics.logEvent("BanUser");
        String userName = "";
        long userId = 0;
        // Nothing is asked when no comment is selected or Realm lacks it. OK closes the action
        // bar, then hands the author's id to showBanDialog.
        if (selectedCommentId > 0) {
            try {
                TComment comment = RealmHelper.defaultRealm.where(TComment.class)
                        .equalTo("pk_i_id", selectedCommentId).findFirst();
                userId = comment.getUserId();
                userName = comment.getOwnerName();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (userId > 0) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(TopicDetailsActivity.this);
                builder.setTitle("هل تريد حقا حظر/فك حظر هذا الشخص؟");
                builder.setMessage(userName);
                final long finalUserId = userId;
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideCommentActionBar();
                        showBanDialog(finalUserId);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Shows the action bar for this comment and posts its id in a SelectedCommentEvent.
     */
    public void selectComment(long commentId) {
        commentActionBar.setVisibility(View.VISIBLE);
        this.selectedCommentId = commentId;
        new SelectedCommentEvent(commentId).post();
    }

    @Click(R.id.lastPage)
    protected void onLastPageClick() {
        Analytics.logEvent("LastPageBtn");
        // Makes notifyPageLoaded scroll to the end once the last page arrives.
        scrollToLastPage = true;
        loadCommentsFromEnd(false);
    }

    /**
     * Moves the list to the last page, with prevPageIndex set to the page before it and at least
     * 1: 5 pages give 4, 1 page gives 1. The swipe path, used for an added comment, sets
     * scrollToLastPage and loads from the last page, while the button path sets the independent
     * page to the total. Without pagination a swipe refreshes and the button path does nothing.
     */
    private void loadCommentsFromEnd(boolean swipe) {

        if (pagination != null) {

            int totalPages = pagination.i_total_pages;
            totalPages = totalPages > 0 ? totalPages : 1;
            prevPageIndex = totalPages;
            prevPageIndex = prevPageIndex - 1;
            prevPageIndex = prevPageIndex > 0 ? prevPageIndex : 1;

            commentList.showLoadMoreView();
            commentList.setLoadLastIfSwipe(true);
            if (swipe) {
                scrollToLastPage = true;
                commentList.loadFromLast();
            } else {
                commentList.updateCurrentIndependentPage(totalPages);
            }
            lastPageFab.setVisibility(View.GONE);
        } else {
            if (swipe)
                commentList.onRefresh();
        }

    }

    /**
     * Set by the last-page button and the swipe path, consumed by notifyPageLoaded. While it is
     * set, applyPagination keeps the last-page button hidden.
     */
    boolean scrollToLastPage = false;

    /**
     * UserEnabledEvent.userId is compared with user ids here. Every loaded comment by that user, and the
     * topic owner, get the new enabled state.
     */
    @Subscribe
    public void UserEnableUpdate(UserEnabledEvent update) {

        List<TComment> comments = commentList
                .getCycleAdapter().getItems();

        if (comments != null && !comments.isEmpty()) {
            for (TComment comment : comments) {
                if (update.userId == comment.getUserId()) {
                    try {
                        // A comment with no user throws here and the catch skips it.
                        comment.getUser().setB_enabled(update.enabled);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            commentList.getCycleAdapter().notifyDataSetChanged();
        }

        TTopic topic = this.topic;
        if (topic != null && topic.getFk_i_user_id() == update.userId) {
            try {
                this.topic.getUser().setB_enabled(update.enabled);
                showTopic(this.topic);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Subscribe
    public void CloseTopicActivity(ProfileUpdatedEvent profileUpdatedEvent) {
        // Finishes only when topicId is 0; for other topics a profile update changes nothing here.
        if (0L == topicId)
            finish();
    }


    @Subscribe
    public void ProfileUpdated(UserEvent userEvent) {
        // For the topic owner, the header's connection and name come from the stored user. Every
        // loaded comment by that user takes the event's nickname, then the rows redraw.
        if (topic != null && topic.getFk_i_user_id() == userEvent.userId) {
            TopicDetailsView topicDetailsView = this.headerView;
            TTopic headerTopic = topicDetailsView.topic;
            if (headerTopic != null && headerTopic.getFk_i_user_id() == userEvent.userId) {
                TUser user = RealmHelper.defaultRealm.where(TUser.class)
                        .equalTo("pk_i_id", userEvent.userId).findFirst();
                if (user != null) {
                    if (topicDetailsView.userConnectionView != null) {
                        topicDetailsView.userConnectionView.setText(user.getConnection(topicDetailsView.getContext()));
                    }
                    if (topicDetailsView.ownerNameView != null) {
                        topicDetailsView.ownerNameView.setText(user.getS_nickname());
                    }
                }
            }
        }
        if (commentList != null) {
            for (Object obj : commentList.getData()) {
                if (obj instanceof TComment) {
                    TComment comment = (TComment) obj;
                    if (comment.getUser() != null && comment.getUser().getPk_i_id() == userEvent.userId)
                        comment.getUser().setS_nickname(userEvent.userName);
                }
            }
            commentList.getCycleAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe
    public void AddedComment(CommentAddedEvent event) {
        // A comment added to this topic jumps to the last page through the swipe path.
        if (event.value == topicId) {
            loadCommentsFromEnd(true);
        }
    }

    @Subscribe
    public void DisableComment(final CommentIdEvent event) {
        // Asks the server to set b_enabled false for event.value. An accepted reply removes the
        // comment from the loaded list and from Realm, then closes the action bar.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("i_comment_id", event.value + "");
        params.put("b_enabled", "false");


        ApiClient.getService(AdminController.class)
                .disComment(getSpiceManager(), params, new RequestCallback() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        ErrorHandler.handle(spiceException, null);
                    }

                    @Override
                    public void onRequestFinish() {
                        try {
                            hideProgress();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestStart() {
                        try {
                            showProgress("جاري الارسال...");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object result) {
                        if (BaseResponse.checkResponse((BaseResponse) result,true,TopicDetailsActivity.this)) {
                            Object commentToDel = null;
                            try {
                                for (Object comment : commentList.getData()) {
                                    if (((TComment) comment).realmGet$pk_i_id().equals(event.value)) {
                                        commentToDel = comment;
                                        break;
                                    }
                                }
                                if (commentToDel != null) {
                                    commentList.getData().remove(commentToDel);
                                    commentList.getCycleAdapter().notifyDataSetChanged();
                                }
                                TComment storedComment = RealmHelper.defaultRealm.where(TComment.class)
                                        .equalTo("pk_i_id", event.value)
                                        .findFirst();
                                if (storedComment != null)
                                    RealmHelper.executeTransaction(realm -> storedComment.deleteFromRealm());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            hideCommentActionBar();
                        }

                    }
                });

    }

    @Override
    public boolean hasSpiceService() {
        return true;
    }
}
