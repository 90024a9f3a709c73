/*
 * Add-topic screen built on AddTopicActivity. It reads the topic id and ticket flag from the
 * launching intent, binds the form views after the layout is set, and wires the send, back, camera
 * and gallery buttons. onCreate installs its own view-changed notifier only for the span of
 * super.onCreate; setContentView then fires it, which runs onViewChanged and finally afterViews.
 * Two base methods are rerouted: uploadPendingImages is posted to the UI thread and prepareUploads
 * runs on a background executor. The intent builder writes the same extra keys that
 * readIntentExtras reads.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.app.Analytics;

import com.blankj.utilcode.util.PermissionUtils;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mobisys.android.autocompleteview.AutoCompleteView;
import com.mellevia.recycleview.ReadyListView;

import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicAddActivity_ extends AddTopicActivity implements HasViews, OnViewChangedListener {

    public final static int DEFAULT_FLAGS = (0);
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The id is stored as a Serializable Long under the key "mTobicId", the same key the
            // builder writes. When the key is absent topicId keeps its previous value, and a value
            // of another type would fail the cast.
            if (extras_.containsKey("mTobicId")) {
                topicId = ((Long) extras_.getSerializable("mTobicId"));
            }
            // getBoolean is reached only when the key exists, so a missing flag leaves isTicket
            // unchanged rather than forcing it to false.
            if (extras_.containsKey("mIsTicketType")) {
                isTicket = extras_.getBoolean("mIsTicketType");
            }
        }
    }

    @Override
    public <T extends View>T internalFindViewById(int id){
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout here is what triggers onViewChanged, so the view fields are assigned
        // during this call.
        setContentView(R.layout.topic_add_activity);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        titleInput = ((AutoCompleteView) hasViews.internalFindViewById(R.id.EDT_title));
        categorySpinner = ((MaterialSpinner) hasViews.internalFindViewById(R.id.cat));
        scrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.scroll));
        userDestInput = ((AutoCompleteView) hasViews.internalFindViewById(R.id.userdest));
        detailsEditor = ((RichEditorView) hasViews.internalFindViewById(R.id.EDT_details));
        sendButton = ((Button) hasViews.internalFindViewById(R.id.BTN_send));
        ticketGroup = hasViews.internalFindViewById(R.id.ticketGr);
        imagesList = ((ReadyListView) hasViews.internalFindViewById(R.id.recycleView));
        // The back, camera and gallery views are needed only for their click listeners, so they
        // are kept in locals rather than fields.
        View backView = hasViews.internalFindViewById(R.id.back);
        View cameraView = hasViews.internalFindViewById(R.id.chooseCam);
        View galleryView = hasViews.internalFindViewById(R.id.chooseImg);
        // Each listener is attached only if its view exists in the layout, so a missing view is
        // skipped instead of causing a null dereference.
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicAddActivity_.this.submit();
                }
            });
        }
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicAddActivity_.this.finish();
                }
            });
        }
        if (cameraView != null) {
            cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicAddActivity_ activity_ = TopicAddActivity_.this;
                    Analytics.logEvent("click", "CameraImage");
                    // ask for the camera permission before taking a picture
                    PermissionUtils permissionRequest = PermissionUtils.permission("CAMERA");
                    permissionRequest.rationale(new AddTopicRationaleListener(activity_));
                    permissionRequest.callback(new CameraPermissionCallback(activity_));
                    permissionRequest.theme(new TopicActivityCreateCallback(activity_));
                    permissionRequest.request();
                }
            });
        }
        if (galleryView != null) {
            galleryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("click", "GalleryImage");
                    // ACTION_PICK with an image MIME type lets the user choose from any installed
                    // picker; the result comes back under request code 1.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    TopicAddActivity_.this.startActivityForResult(intent, 1);
                }
            });
        }
        afterViews();
    }

    @Override
    protected void uploadPendingImages() {
        // The base upload is posted to the main thread's queue through UiThreadExecutor with no
        // delay and an empty id, so it runs later rather than inside this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TopicAddActivity_.super.uploadPendingImages();
            }
        }, 0);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    protected void prepareUploads(final Set<String> uploads) {
        // The base work runs off the main thread on BackgroundExecutor, under an empty id and
        // serial; the caller's set reference is passed on as is.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicAddActivity_.super.prepareUploads(uploads);
                } catch (Throwable e) {
                    // Any throwable is handed to the process's default uncaught handler on the
                    // worker thread, so a failure is reported like an uncaught crash instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, TopicAddActivity_.class);
        }

        public IntentBuilder_ isTicket(boolean isTicket) {
            return super.extra("mIsTicketType", isTicket);
        }

        /**
         * Stores the id as a Serializable Long under the same "mTobicId" key that readIntentExtras
         * reads.
         */
        public IntentBuilder_ topicId(Long topicId) {
            return super.extra("mTobicId", topicId);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Context context_ = context;
            // A non-Activity context cannot get a result back, so it falls back to startActivity,
            // and the request code and options are not used.
            if (context_ instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context_), intent, requestCode, lastOptions);
            } else {
                context_.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
