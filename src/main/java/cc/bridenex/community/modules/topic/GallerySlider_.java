/*
 * Full-screen image slider built on ImageViewerActivity, filled from the "imageUrls" and
 * "mSelectedUrl" intent extras. onCreate reads the extras before the base setup and then inflates
 * the layout. Every setContentView variant fires this activity's notifier, which calls
 * onViewChanged to bind the pager, page indicator and download button, pick the starting page and
 * manage the postponed enter transition. IntentBuilder_ writes the same two extra keys that
 * loadExtras reads, so the two must stay in step.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.R;

import com.blankj.utilcode.util.PermissionUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GallerySlider_
        extends ImageViewerActivity
        implements HasViews, OnViewChangedListener {
    public static final int DEFAULT_PAGE = 0;
    /**
     * Notifier for this activity's view listeners; setContentView fires it so that onViewChanged
     * can look up the inflated views.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while the base onCreate runs, so listeners
        // registered during that call attach to it; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate so the base class already sees imageUrls and
        // selectedUrl.
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers notifyViewChanged, which runs onViewChanged once the views
        // exist.
        setContentView(R.layout.view_pager_full_screen);
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each field is set only when its key is present, so a missing key keeps the earlier
            // value.
            if (extras_.containsKey("imageUrls")) {
                this.imageUrls = extras_.getStringArrayList("imageUrls");
            }
            if (extras_.containsKey("mSelectedUrl")) {
                this.selectedUrl = extras_.getString("mSelectedUrl");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent reloads the URL list and selected URL from its own extras, with the
        // same keep-if-absent rule.
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Pager and indicator are looked up by id in the inflated full-screen layout and used
        // below without a null check.
        this.pager = (ViewPager) hasViews.internalFindViewById(R.id.full_screen_pager);
        this.indicator = (CirclePageIndicator) hasViews.internalFindViewById(R.id.indicator_default);
        View downloadView = hasViews.internalFindViewById(R.id.download);
        if (downloadView != null) {
            // The download button requests the STORAGE permission group, with helper classes bound
            // to this activity handling the rationale, the result and the theme.
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GallerySlider_ slider = GallerySlider_.this;
                    // downloading needs the storage permission
                    PermissionUtils permissionRequest = PermissionUtils.permission("STORAGE");
                    permissionRequest.rationale(new ImageViewerRationaleListener(slider));
                    permissionRequest.callback(new StoragePermissionCallback(slider));
                    permissionRequest.theme(new ImageViewerActivityCreateCallback(slider));
                    permissionRequest.request();
                }
            });
        }
        // initSelectedPosition runs before the pager is set up, and setCurrentItem below reads
        // position after that call.
        initSelectedPosition();
        this.pager.setAdapter(new ImageViewerActivity.ImagePagerAdapter(imageUrls));
        this.indicator.setViewPager(this.pager);
        this.pager.addOnPageChangeListener(new EmptyPageChangeListener(this));
        // The enter transition is postponed when the slider does not open on the first page or has
        // no images; for example, position 3 postpones it, while position 0 with five URLs does
        // not.
        if (this.position != 0 || this.imageUrls.size() <= 0) {
            ActivityCompat.postponeEnterTransition(this);
        }
        this.pager.setCurrentItem(this.position);
        // PostponedEnterTransitionRunner is posted to run 200 ms later on a Handler bound to the
        // current thread's looper.
        new Handler().postDelayed(new PostponedEnterTransitionRunner(this), 200L);
    }

    /**
     * Builds the launch intent, writing the URL list and selected URL under the keys that
     * loadExtras reads.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<GallerySlider_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, GallerySlider_.class);
        }

        public GallerySlider_.IntentBuilder_ withImageUrls(ArrayList<String> urls) {
            return super.extra("imageUrls", urls);
        }

        public GallerySlider_.IntentBuilder_ withSelectedUrl(String selectedUrl) {
            return super.extra("mSelectedUrl", selectedUrl);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (this.context instanceof Activity) {
                // From an Activity context the intent starts for a result with the last options;
                // any other context starts it plainly, with no request code or options.
                ActivityCompat.startActivityForResult(((Activity) this.context), this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }
            return new PostActivityStarter(this.context);
        }
    }

}
