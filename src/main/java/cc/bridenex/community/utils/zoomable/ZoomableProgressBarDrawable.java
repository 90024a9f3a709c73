package cc.bridenex.community.utils.zoomable;

import com.facebook.drawee.drawable.ProgressBarDrawable;

/**
 * The progress bar drawn over an image while it loads.
 */
public class ZoomableProgressBarDrawable extends ProgressBarDrawable {
}
