/*
 * Full-screen image gallery started with a list of image URLs, an optional selected URL and a
 * "position" extra. onCreate sets up shared-element transitions on Lollipop and later, then takes
 * the starting page from the extras, or from the saved state after recreation.
 * initSelectedPosition can override that page with the index of selectedUrl. onSaveInstanceState
 * stores the pager's current page for the next recreation. ImagePagerAdapter builds one zoomable
 * Fresco view per page, and StoragePermissionCallback indexes imageUrls by the pager's current
 * item to save the image being shown.
 */
package cc.bridenex.community.modules.topic;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;

import cc.bridenex.community.R;
import cc.bridenex.community.utils.zoomable.DoubleTapGestureListener;
import cc.bridenex.community.utils.zoomable.ZoomableDraweeView;
import cc.bridenex.community.utils.zoomable.ZoomableProgressBarDrawable;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.mellevia.Helpers.AppBootstrap;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.view_pager_full_screen)
public class ImageViewerActivity extends BaseActivity {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Injected from the intent extras. The adapter reads it when building pages, and
     * StoragePermissionCallback indexes it by the current page.
     */
    @Extra
    ArrayList<String> imageUrls;
    @ViewById(R.id.indicator_default)
    CirclePageIndicator indicator;
    @ViewById(R.id.full_screen_pager)
    ViewPager pager;
    @Extra
    String selectedUrl;
    /**
     * Starting page index. onCreate overwrites it, and initSelectedPosition may replace it again.
     */
    int position = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        FLog.setMinimumLoggingLevel(FLog.VERBOSE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both transitions use FIT_CENTER at start and end, matching the FIT_CENTER hierarchy
            // each page view gets.
            this.getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.FIT_CENTER));
            this.getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.FIT_CENTER));
        }

        System.gc();

        // getExtras() must be non-null here. A missing "position" extra gives 0.
        position = this.getIntent().getExtras().getInt("position", 0);
        // After recreation the saved page wins over the extra. A bundle without STATE_POSITION
        // gives 0.
        if (inState != null) {
            position = inState.getInt("STATE_POSITION");
        }

    }

    /**
     * Only updates position and does not move the pager. For example, selectedUrl "B.JPG" with
     * imageUrls [a.jpg, b.jpg] sets position to 1.
     */
    void initSelectedPosition() {
        // Case-insensitive match; the first matching URL wins, and with no match position keeps
        // the page onCreate read.
        if (!TextUtils.isEmpty(selectedUrl) && imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                if (selectedUrl.equalsIgnoreCase(imageUrls.get(i))) {
                    this.position = i;
                    break;
                }
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page actually showing, which differs from position once the user swipes.
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public boolean hasSpiceService() { return false; }

    /**
     * The page count comes from the constructor's items, but instantiateItem reads the outer
     * imageUrls, so both must cover the same index range.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<String> items;

        ImagePagerAdapter(List<String> items) {
            this.items = items;
        }

        /**
         * The object returned by instantiateItem is the page view itself, so removing it as a View
         * is valid; isViewFromObject relies on the same identity.
         */
        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {

            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Uri uri = Uri.parse(imageUrls.get(position));
            ZoomableDraweeView zoomableDraweeView = new ZoomableDraweeView(container.getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The transition name is the URL's hashCode as text; for example, a hash of 12345
                // gives "12345". A shared-element source needs the same name for the transition to
                // pair up.
                zoomableDraweeView.setTransitionName("" + imageUrls.get(position).hashCode());

            }
            // Lets the parent pager intercept touches while the image is zoomed. Long-press is
            // off, and double-tap goes to DoubleTapGestureListener.
            zoomableDraweeView.setAllowTouchInterceptionWhileZoomed(true);
            zoomableDraweeView.setIsLongpressEnabled(false);
            zoomableDraweeView.setTapListener(new DoubleTapGestureListener(zoomableDraweeView));
            zoomableDraweeView.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build());
            zoomableDraweeView.setHierarchy(AppBootstrap.buildHierarchy(getResources(), ScalingUtils.ScaleType.FIT_CENTER));
            // Set after setHierarchy, so the progress drawable lands on the new hierarchy rather
            // than a replaced one.
            zoomableDraweeView.getHierarchy().setProgressBarImage(new ZoomableProgressBarDrawable());
            container.addView(zoomableDraweeView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return zoomableDraweeView;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view.equals(obj);
        }

        /**
         * No adapter state is kept. The page index survives recreation through STATE_POSITION in
         * the activity instead.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
