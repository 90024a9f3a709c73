/*
 * Loads an image in the comment list only while it is on screen, and drops it when it scrolls out
 * of view. On each scroll event the image is tested against the list's hit rectangle. The image's
 * content description works as a two-state flag: "EMPTY" means not loaded and "SET" means loaded,
 * so each load or clear runs once per transition.
 */
package cc.bridenex.community.modules.topic;

import android.graphics.Rect;
import android.net.Uri;
import android.view.ViewTreeObserver;

import cc.bridenex.community.db.tables.TResource;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

class ScrollImageLoader implements ViewTreeObserver.OnScrollChangedListener {
    final TopicDetailsActivity host;
    final SimpleDraweeView image;
    final TResource resource;

    ScrollImageLoader(TopicDetailsActivity host, SimpleDraweeView image, TResource resource) {
        this.host = host;
        this.image = image;
        this.resource = resource;
    }


    @Override
    public void onScrollChanged() {
        //check if the image visible
        Rect scrollBounds = new Rect();
        host.commentList.getHitRect(scrollBounds);

        if (image.getLocalVisibleRect(scrollBounds)) {

            // Concatenating with "" turns a null description into "null", which matches neither
            // state, so an image whose description was never set is neither loaded nor cleared.
            if ("EMPTY".equalsIgnoreCase("" + image.getContentDescription())) {
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(resource.getImage()))
                        .setProgressiveRenderingEnabled(true)
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(image.getController())
                        .build();
                image.setController(controller);

                image.setContentDescription("SET");
            }

        } else {
            if ("SET".equalsIgnoreCase("" + image.getContentDescription())) {
                image.setContentDescription("EMPTY");
                // The decoded bitmap is evicted from Fresco's memory cache before the view is
                // cleared, so scrolling back sends a new request through the pipeline.
                Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(resource.getImage()));


                image.setImageURI((String) null);
            }
        }
    }
}
