/*
 * Innermost controller of the zoom chain: it holds the bounds and the transform that the wrapping
 * controllers read and change, and applies each scale or translation straight to the matrix. It
 * takes no touches.
 */
package cc.bridenex.community.utils.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Keeps the bounds and the transform, and applies scale and translation as asked, with no limits
 * and no touch handling.
 */
public class BaseZoomController extends AbstractZoomController {

    /**
     * Setters copy values into these objects, so a caller may reuse its own RectF afterwards;
     * getters hand out the live objects.
     */
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final Matrix transform = new Matrix();

    public BaseZoomController() {
        // No wrapped controller: every call AbstractZoomController would pass on is overridden
        // here.
        super(null);
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        this.imageBounds.set(imageBounds);
    }

    @Override
    public RectF getImageBounds() {
        return imageBounds;
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        this.viewBounds.set(viewBounds);
    }

    @Override
    public RectF getViewBounds() {
        return viewBounds;
    }

    @Override
    public Matrix getTransform() {
        return transform;
    }

    @Override
    public boolean isIdentity() {
        // Identity means unzoomed and unpanned; DoubleTapGestureListener uses this to choose
        // between zooming in and resetting.
        return transform.isIdentity();
    }

    @Override
    public void postScale(float factor, float focusX, float focusY) {
        // The same factor on both axes keeps the aspect ratio; post-multiplying makes it act after
        // the existing transform, around the focus point in view coordinates.
        transform.postScale(factor, factor, focusX, focusY);
    }

    @Override
    public void postTranslate(float dx, float dy) {
        transform.postTranslate(dx, dy);
    }

    @Override
    public void reset() {
        transform.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // False: touches must be handled by a wrapping controller.
        return false;
    }
}
