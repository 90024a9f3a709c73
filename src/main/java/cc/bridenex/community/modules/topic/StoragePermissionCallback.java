/*
 * Handles the storage permission request from the image viewer. On grant, it saves the image on
 * the current page, but only when its encoded bytes are already in Fresco's main disk cache. In
 * that case it shows a progress message, fetches the encoded image and hands it to
 * ImageSaveSubscriber, which writes the file and hides the progress. On denial, it shows a toast,
 * adds the denial dialog when some permission was denied permanently, and logs both lists.
 */
package cc.bridenex.community.modules.topic;

import android.net.Uri;
import android.widget.Toast;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

import app.media.PermissionDialogs;

class StoragePermissionCallback implements com.blankj.utilcode.util.PermissionUtils.FullCallback {
    final ImageViewerActivity viewer;
    
    StoragePermissionCallback(ImageViewerActivity viewer) {
        this.viewer = viewer;
    }
    
    @Override
    public void onGranted(List<String> permissionsGranted) {
        CallerThreadExecutor executor = CallerThreadExecutor.getInstance();
        // Takes the URL at the pager's current item, so imageUrls and the pager's pages must share
        // indexing.
        ImageRequest request = ImageRequest.fromUri(Uri.parse(viewer.imageUrls.get(viewer.pager.getCurrentItem())));
        // Builds the encoded cache key the same way the pipeline does, with no caller context, so
        // a hit means these bytes were already fetched for display.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        // A cache miss does nothing at all: no progress, no toast and no fetch.
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            viewer.showProgress("جاري الحفظ");
            DataSource dataSource = imagePipeline.fetchEncodedImage(request, null);
            // CallerThreadExecutor runs the subscriber on whichever thread delivers the result,
            // which is why ImageSaveSubscriber posts its UI work to the main looper.
            dataSource.subscribe(new ImageSaveSubscriber(viewer), executor);
        }
    }
    
    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        Toast.makeText(viewer, "يرجى تفعيل صلاحية التخزين للتطبيق", Toast.LENGTH_SHORT)
                .show();
        if (!permissionsDeniedForever.isEmpty()) {
            PermissionDialogs.showPermissionDeniedDialog();
        }
        com.blankj.utilcode.util.LogUtils.d(permissionsDeniedForever, permissionsDenied);
    }
}
