/*
 * Opens the full-screen image slider for a topic gallery image. The clicked image's tag gives the
 * selected URL, and every resource of the activity's topic adds its image URL, in order, to the
 * list handed to the slider. The launch uses a shared-element transition from the clicked view.
 */
package cc.bridenex.community.modules.topic;

import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import cc.bridenex.community.db.tables.TResource;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;

class GalleryImageClickListener implements View.OnClickListener {

    final TopicDetailsActivity topicDetails;

    /**
     * Image whose tag holds its URL; the click reads the tag from this view, not from the view
     * passed to onClick.
     */
    final SimpleDraweeView imageView;

    GalleryImageClickListener(TopicDetailsActivity topicDetails, SimpleDraweeView image) {
        this.topicDetails = topicDetails;
        imageView = image;
    }

    @Override
    public void onClick(View view) {
        // Concatenating with "" turns a null tag into the text "null" instead of throwing.
        String selectedUrl = "" + imageView.getTag();
        ArrayList<String> imageUrls = new ArrayList<>();
        Iterator<TResource> iterator = topicDetails.topic.getResource().iterator();
        while (iterator.hasNext()) {
            imageUrls.add(iterator.next().getImage());
        }
        // The shared-element name is the selected URL's hashCode written as text; for example, a
        // hash of -123 gives the name "-123".
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(topicDetails, view, "" + selectedUrl.hashCode());
        ContextCompat.startActivity(topicDetails, new GallerySlider_.IntentBuilder_(topicDetails).withSelectedUrl(selectedUrl).withImageUrls(imageUrls).get(), options.toBundle());
    }

}
