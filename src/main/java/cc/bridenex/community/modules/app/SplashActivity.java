/*
 * Launch screen that starts data loading. It then either forwards straight to a topic named in the
 * launch intent, or shows a full-screen image and opens the home screen after 1500 ms. Topic
 * subscription and initData run before super.onCreate, and requestWindowFeature must come before
 * any content is set.
 */
package cc.bridenex.community.modules.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import app.base.BaseActivity;
import cc.bridenex.community.R;
import cc.bridenex.community.fcm.MyFcmListenerService;
import cc.bridenex.community.modules.home.HomeSlideCatActivity_;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;

public class SplashActivity extends BaseActivity {

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyFcmListenerService.subscribeDefaultTopics();
        CommunityApplication app = (CommunityApplication) getApplication();
        // Sends the category and country requests; the application's onCreate has already started
        // their SpiceManager.
        app.initData();

        // requestWindowFeature must be called before content is added, so it sits ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("i_topic_id"))) {
            try {
                // A non-numeric id throws here and falls through to the normal splash, and so does
                // an id of zero or below.
                long topicId = Long.parseLong(getIntent().getStringExtra("i_topic_id"));
                if (topicId > 0) {
                    // NEW_TASK with MULTIPLE_TASK opens the topic in a fresh task. The splash then
                    // finishes without scheduling the home screen.
                    new TopicDetailsLastActivity_.IntentBuilder_(SplashActivity.this).flags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                            Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .setItemId(topicId).start();
                    finish();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        ImageView imageView = new ImageView(getBaseContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        try {
            // If decoding the image runs out of memory, a toast is shown and the view stays empty.
            imageView.setImageResource(R.mipmap.splash);
        } catch (OutOfMemoryError outOfMemoryError) {
            Toast.makeText(SplashActivity.this, "لايوجد مساحة كافية في ذاكرة الجهاز,قم باغلاق بعض البرامج",
                    Toast.LENGTH_LONG).show();
        }


        setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The Handler uses the main thread's looper. Home opens and the splash finishes after 1500
        // ms, unless this splash is destroyed first.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                new HomeSlideCatActivity_.IntentBuilder_(SplashActivity.this).start();
                finish();

            }
        }, 1500);
    }


    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message queued on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean hasSpiceService() {
        return false;
    }

}
