/*
 * Shows one picture picked for a new post together with its upload status. loadImage points the
 * image at a remote or local path, and EventBus upload events that match that same path drive
 * updateState, which switches between a progress ring, a dimmed retry state and the plain image.
 * While attached to a window the row is registered for events. On each attach it asks the activity
 * held in its parent's tag for the image's current state, so a re-shown row starts from the right
 * look. imagePath must be set before events arrive or the row is attached.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.app.UploadProgressEvent;
import cc.bridenex.community.modules.topic.AddTopicActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.mellevia.recycleview.RecyclableItem;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EView
public class RowImageAddPost extends LinearLayout implements RecyclableItem {
    @ViewById(R.id.image)
    SimpleDraweeView imageView;

    @ViewById(R.id.retry)
    ImageView retryView;

    @ViewById(R.id.dim)
    View dimView;

    @ViewById(R.id.circle_progress)
    CircleProgress progressView;


    String imagePath;
    /**
     * Last progress value received for this image; onAttachedToWindow reuses it to redraw the
     * ring, since the activity reports only the state.
     */
    int progress;

    public RowImageAddPost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RowImageAddPost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Events for other images are ignored; the path is compared case-insensitively. imagePath must
     * already be set by loadImage, or this throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateStatus(UploadProgressEvent status) {
        if (imagePath.equalsIgnoreCase(status.imageUrl)) {
            this.progress = status.progress;
            updateState(status.state, status.progress);
        }
    }

    // state: -1 uploading, 1 done, 0 failed
    private void updateState(int state, int progress) {
        // Hidden first so every branch starts from the same base; only the failed state shows it
        // again. Any other state value leaves the remaining views as they were.
        retryView.setVisibility(View.GONE);

        if (state == -1) {
            progressView.setVisibility(View.VISIBLE);
            // For example, an event with state -1 and progress 40 shows the ring filled to 40.
            progressView.setProgress(progress);
        } else if (state == 1) {
            progressView.setVisibility(View.GONE);
            dimView.setVisibility(View.GONE);
            progressView.setProgress(100);
        } else if (state == 0) {
            retryView.setVisibility(View.VISIBLE);
            dimView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);

        }
    }

    @Override
    public void bindItem(Object item, int position) {
        // Items must be Strings holding the image path; any other type fails the cast.
        String path = (String) item;
        loadImage(path);
    }

    public void loadImage(String path) {
        this.imagePath = path;


        Uri imageUri;
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:"))
            imageUri = Uri.parse(path);
        else
            imageUri = Uri.parse("file://" + path);


        // Decoding is capped near 300 by 300 for this thumbnail row, and a local file's thumbnail
        // may be shown while the full image loads.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setResizeOptions(new ResizeOptions(300, 300))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(request)
                .build();
        imageView.setController(controller);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow: only attached rows get upload events.
        EventBus.getDefault().register(this);

        // Expects the parent view's tag to hold the AddTopicActivity; a null tag skips the state
        // refresh.
        AddTopicActivity activity = (AddTopicActivity) ((View) getParent()).getTag();
        if (activity != null) {
            int imageState = activity.getImageState(imagePath);
            updateState(imageState, progress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

}
