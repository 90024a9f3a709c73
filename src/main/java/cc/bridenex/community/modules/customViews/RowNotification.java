/*
 * Renders one notification row and handles taps on it. bind copies the sender picture, HTML
 * message and relative date, highlights items newer than the last time notifications were seen,
 * and keeps the type, topic id and first object id for the click. A click logs an analytics event
 * and opens the topic details for type 1 notifications with a positive topic id. It also advances
 * a click counter that shows an interstitial ad on every tenth count.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TNotification;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Utils.TimeAgo;
import com.mellevia.recycleview.RecyclableItem;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class RowNotification extends RelativeLayout implements RecyclableItem, View.OnClickListener {

    /**
     * Created once per row in the constructor and handed to the notification's date formatting on
     * each bind.
     */
    TimeAgo timeAgo;

    int type;
    Long topicId, objectId;

    @ViewById(R.id.IMG_picture)
    SimpleDraweeView pictureView;

    @ViewById(R.id.TXT_summery)
    TextView summaryView;

    @ViewById(R.id.TXT_date)
    TextView dateView;


    public RowNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (timeAgo == null)
            timeAgo = new TimeAgo(getContext());

        // The whole row is the click target, handled by onClick.
        setOnClickListener(this);

    }

    public RowNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (timeAgo == null)
            timeAgo = new TimeAgo(getContext());

        setOnClickListener(this);

    }

    @Override
    public void bindItem(Object item, int position) {

        bind((TNotification) item);
    }

    public void bind(TNotification notification) {

        String userImgPath = notification.getUserImgPath();
        if (!TextUtils.isEmpty(userImgPath)) {
            // An empty or null path clears the picture, so a recycled row never keeps the previous
            // sender's image.
            pictureView.setImageURI(Uri.parse(userImgPath));

        } else
            pictureView.setImageURI((Uri) null);

        this.topicId = notification.getFk_i_topic_id();

        // first numeric id in the comma-separated list, if any
        this.objectId = null;
        String objectIdsTxt = notification.getS_object_ids();
        if (!TextUtils.isEmpty(objectIdsTxt)) {
            // "abc,42,7" gives 42, as does ",42". A number too long for a long fails to parse;
            // the catch then ends the search with objectId still null.
            String[] ids = objectIdsTxt.split(",");
            try {
                for (String id : ids)
                    if (!id.isEmpty() && TextUtils.isDigitsOnly(id)) {
                        this.objectId = Long.parseLong(id);
                        break;
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.type = notification.getI_type();
        dateView.setText(notification.getTimeModifiedPeriod(getContext(), timeAgo));
        String message = notification.getS_message();
        // Null or empty messages show blank text; otherwise the HTML markup is rendered.
        summaryView.setText(TextUtils.isEmpty(message) ? "" : Html.fromHtml(message));


        long dateMillis = notification.getDt_created_date().getTime();
        long lastVisitMillis = CommunityApplication.prefs.getLastNotificationSeenDateTime().get();
        // A stored time of 0 or less means no visit is recorded, so every row gets the normal
        // background. With a last visit at 4000 ms, a notification created at 5000 ms gets the
        // new-item background and one created at 4000 ms does not.
        if (lastVisitMillis > 0) {
            if (dateMillis > lastVisitMillis) {

                setBackgroundResource(R.drawable.selector_notification_new);
            } else
                setBackgroundResource(R.drawable.selector_topic_cell_click);
        } else {
            setBackgroundResource(R.drawable.selector_topic_cell_click);
        }
    }


    @Override
    public void onClick(View v) {
        Analytics.logEvent("NotificationRow");

        if (type == 1) {
            if (topicId != null && topicId > 0)
                new TopicDetailsLastActivity_.IntentBuilder_(getContext()).setFromCommentId(objectId != null ? objectId : 0).setItemId(topicId).start();
        }

        InterstitialAdManager ad = InterstitialAdManager.getCurrent();
        if (ad != null) {
            // This counter is separate from the one used by topic rows, and it advances only when
            // an ad manager exists. For example, counts 10 and 20 show the ad, while 0 does not.
            int count = CommunityApplication.prefs.getAddViewNot().get();
            // show an interstitial on every tenth click
            if (count > 0 && count % 10 == 0)
                ad.showAd();

            CommunityApplication.prefs.getAddViewNot().put(count + 1);
        }

    }
}
