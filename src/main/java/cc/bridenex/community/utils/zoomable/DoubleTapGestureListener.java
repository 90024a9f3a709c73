package cc.bridenex.community.utils.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap zooms in around the tapped point, or back out when the image is already zoomed.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    static final float DOUBLE_TAP_SCALE = 2f;

    private final ZoomableDraweeView draweeView;

    public DoubleTapGestureListener(ZoomableDraweeView zoomableDraweeView) {
        draweeView = zoomableDraweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        AbstractZoomController controller = draweeView.getZoomableController();
        if (controller.isIdentity()) {
            controller.postScale(DOUBLE_TAP_SCALE, e.getX(), e.getY());
        } else {
            controller.reset();
        }
        draweeView.invalidate();
        return true;
    }
}
