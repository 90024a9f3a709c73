/*
 * Receives push messages, turns them into either an in-app comment event or a system notification,
 * and manages the device's topic subscriptions and token. onMessageReceived takes the title and
 * body from the notification payload, lets data keys override them, and stores the action and ids
 * in the instance fields. showNotification then reads those fields, so it depends on
 * onMessageReceived having set them first. Action 3 posts a CommentMentionsEvent and shows
 * nothing; every other action builds a notification that opens either topic details or the splash
 * screen. The static helpers subscribe topics and request the token, whose result goes to
 * TokenUpdateListener.
 */
package cc.bridenex.community.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TMentionUser;
import cc.bridenex.community.modules.app.CommentMentionsEvent;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.SplashActivity;
import cc.bridenex.community.modules.register.PhoneLoginHelper;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mellevia.Utils.AppHelper;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Handles incoming FCM messages. The fields action, topicId and commentId start again at their
 * defaults for each message and are set from its data keys. NO_ACTION (0) falls to the default
 * branch.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    public static final int NO_ACTION = 0;
    /**
     * Written by onMessageReceived and read by the switch in showNotification; calling
     * showNotification on its own uses whatever the last message left here.
     */
    int action = NO_ACTION;
    long topicId;
    long commentId;

    /**
     * Subscribes the default topics first, then asks for the current token asynchronously;
     * TokenUpdateListener gets the result and uploads it only when a user is logged in.
     */
    public static void fetchToken() {
        subscribeDefaultTopics();
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(TokenUpdateListener.INSTANCE);
    }

    /**
     * Subscribes four topics, the last two derived at call time; for example, a version name of
     * 2.1 gives the topic VERSION_2.1.
     */
    public static void subscribeDefaultTopics() {

        FirebaseMessaging.getInstance().subscribeToTopic("ALL");
        FirebaseMessaging.getInstance().subscribeToTopic("ANDROID");
        FirebaseMessaging.getInstance().subscribeToTopic("COUNTRY_" + PhoneLoginHelper.getDefaultCountry());
        FirebaseMessaging.getInstance().subscribeToTopic("VERSION_" + AppHelper.getAppVersionName());

    }

    /**
     * AUTH and NOT_AUTH are kept mutually exclusive; on logout the USER_ topic for the given id is
     * dropped, so the caller must pass the id of the user who was signed in.
     */
    public static void updateAuthTopics(boolean authenticated, long userId) {
        if (authenticated) {
            FirebaseMessaging.getInstance().subscribeToTopic("AUTH");
            FirebaseMessaging.getInstance().subscribeToTopic("USER_" + userId);

            FirebaseMessaging.getInstance().unsubscribeFromTopic("NOT_AUTH");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("NOT_AUTH");

            FirebaseMessaging.getInstance().unsubscribeFromTopic("USER_" + userId);

            FirebaseMessaging.getInstance().unsubscribeFromTopic("AUTH");
        }
    }

    /**
     * Keys missing from data leave the image, comment and mention strings empty; a null map throws
     * at the first containsKey and the outer catch swallows it, so nothing is shown.
     */
    public void showNotification(Map<String, String> data, String title, String message) {
        try {
            Intent intent = new Intent();
            String imageUrl = "";
            if (data.containsKey("img")) {
                imageUrl = data.get("img");
            }
            String commentJson = "";
            if (data.containsKey("comment")) {
                commentJson = data.get("comment");
            }
            String mentionedUserJson = "";
            if (data.containsKey("mentioned_users")) {
                mentionedUserJson = data.get("mentioned_users");
            }


            switch (action) {
                // Action 1 opens the topic with topicId as the item and scrolls from commentId,
                // both taken from the fields.
                case 1: {
                    // open the topic at the notified comment
                    intent = new TopicDetailsLastActivity_.IntentBuilder_(this)
                            .setNotificationClick(true)
                            .setFromCommentId(commentId)
                            .setItemId(topicId)
                            .get();
                    break;
                }
                // If the comment JSON fails to parse, comment stays null and users stays empty,
                // but the event is still posted; if only the mention list fails, the parsed
                // comment is kept.
                case 3: {
                    //Send event
                    TComment comment = null;
                    List<TMentionUser> users = new LinkedList<>();
                    try {
                        comment = com.alibaba.fastjson.JSON.parseObject(commentJson, TComment.class, com.alibaba.fastjson.parser.ParserConfig.global, com.alibaba.fastjson.JSON.DEFAULT_PARSER_FEATURE, new Feature[0]);
                        // An empty mention string keeps users as the empty list, so the event
                        // never receives null for it.
                        if (!TextUtils.isEmpty(mentionedUserJson))
                            users = com.alibaba.fastjson.JSON.parseObject(mentionedUserJson, new TypeReference<List<TMentionUser>>() {
                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    CommentMentionsEvent event = new CommentMentionsEvent(comment, users);
                    event.post();
                    // Leaves before any notification is built, so this action is silent in the
                    // tray.
                    return;
                }
                // Covers NO_ACTION, 2 and any unknown value by giving the bare intent the splash
                // activity as its target.
                default:
                    intent.setClass(this, SplashActivity.class);
            }


            // Notification channels exist only from API 26; the channel id is the app name string,
            // the same id the builder uses on the next line, so the two must stay in step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(getString(R.string.app_name), "التفاعل على مجتمع حياة", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_name));
            // Text style by default, replaced below by a picture style only if an image is
            // decoded.
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message));
            Random random = new Random();
            // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
            // not overwrite the extras of another pending notification unless two codes happen to
            // match.
            int notificationId = random.nextInt();
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            notificationBuilder
                    .setContentTitle(title)
                    .setContentText(Html.fromHtml(message))
                    .setTicker(title)
                    .setSmallIcon(R.mipmap.ic_tap_alerts)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(notifyPendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL);
            // o first holds the decoded bitmap and then the picture style; after the try it is
            // non-null only when an image was fetched and decoded.
            Object o = null;
            Bitmap bitmap = null;
            try {
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Downloads synchronously on the thread delivering the message.
                    InputStream in = (InputStream) new URL(imageUrl).getContent();
                    // decodeStream returns null for data it cannot decode, which leaves o null and
                    // keeps the text style.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    o = bitmap;
                }
                if (o != null) {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bitmap);
                    bigPictureStyle.setSummaryText(title);
                    o = bigPictureStyle;
                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }
            if (o != null) {
                notificationBuilder.setStyle((NotificationCompat.BigPictureStyle) o);

            }


            Notification notification = notificationBuilder.build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // A fresh random id for notify, separate from the request code, so each message gets
            // its own tray entry instead of replacing the previous one.
            notificationId = random.nextInt();
            try {
                notification.priority = Notification.PRIORITY_MAX;
                // Set after build, this replaces DEFAULT_ALL from the builder with sound and
                // lights only, so the default vibration is dropped.
                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            notificationManager.notify(notificationId, notification);
        } catch (Exception ex) {

        }

    }

    /**
     * Data values override the notification payload, so a data message with title and message keys
     * works with or without a notification block.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String notificationTitle = "";
        String notificationBody = "";
        try {
            RemoteMessage.Notification notification = message.getNotification();
            if (notification != null) {
                // getTitle may return null; the isEmpty check below treats null as empty and
                // substitutes the app name.
                notificationTitle = message.getNotification().getTitle();
                notificationBody = message.getNotification().getBody();
            }

            // Reset before parsing so that ids from an earlier message never leak into this one.
            action = NO_ACTION;
            topicId = 0;
            commentId = 0;
            if (data != null) {
                if (data.containsKey("title"))
                    notificationTitle = data.get("title");

                if (data.containsKey("message"))
                    notificationBody = data.get("message");

                // A non-numeric value throws NumberFormatException, which the catch below
                // swallows, so no notification is shown and the fields parsed so far stay set.
                if (data.containsKey("i_action"))
                    action = Integer.parseInt(data.get("i_action"));

                if (data.containsKey("i_topic_id"))
                    topicId = Long.parseLong(data.get("i_topic_id"));

                if (data.containsKey("i_comment_id"))
                    commentId = Long.parseLong(data.get("i_comment_id"));

            }

            // Only the title falls back to the app name; an empty body is passed through as is.
            if (TextUtils.isEmpty(notificationTitle)) {
                notificationTitle = getString(R.string.app_name);
            }

            showNotification(data, notificationTitle, notificationBody);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);

        // Stores the new token locally before re-subscribing and requesting the token again, which
        // triggers the server upload through TokenUpdateListener.
        CommunityApplication.prefs.getFcmToken().put(s);
        subscribeDefaultTopics();
        fetchToken();
    }
}
