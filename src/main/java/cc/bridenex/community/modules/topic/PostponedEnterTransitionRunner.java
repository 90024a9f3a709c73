/*
 * Wraps ActivityCompat.startPostponedEnterTransition for the held ImageViewerActivity in a
 * Runnable, so the postponed enter transition starts whenever run() is called.
 */
package cc.bridenex.community.modules.topic;

import androidx.core.app.ActivityCompat;

class PostponedEnterTransitionRunner implements Runnable {
    final ImageViewerActivity activity;

    PostponedEnterTransitionRunner(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityCompat.startPostponedEnterTransition(activity);
    }
}
