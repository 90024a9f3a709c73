package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap.BusEvent;

/**
 * Holds an image upload's progress, its state and the image's address; all fields are public and
 * mutable.
 */
public class UploadProgressEvent extends BusEvent {
    public int progress;
    public int state;
    public String imageUrl;

    public UploadProgressEvent(int progress, int state, String imageUrl) {
        this.progress = progress;
        this.state = state;
        this.imageUrl = imageUrl;
    }
}
