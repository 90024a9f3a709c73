package cc.bridenex.community.utils.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A zoom controller that hands every call to the controller it wraps; a subclass changes only the
 * calls it cares about. The innermost controller (BaseZoomController) keeps the transform.
 */
public abstract class AbstractZoomController {

    private final AbstractZoomController wrapped;

    protected AbstractZoomController(AbstractZoomController wrapped) {
        this.wrapped = wrapped;
    }

    public void setImageBounds(RectF imageBounds) {
        wrapped.setImageBounds(imageBounds);
    }

    public RectF getImageBounds() {
        return wrapped.getImageBounds();
    }

    public void setViewBounds(RectF viewBounds) {
        wrapped.setViewBounds(viewBounds);
    }

    public RectF getViewBounds() {
        return wrapped.getViewBounds();
    }

    /**
     * The transform from the image as laid out to the image as shown, in view coordinates.
     */
    public Matrix getTransform() {
        return wrapped.getTransform();
    }

    public boolean isIdentity() {
        return wrapped.isIdentity();
    }

    /**
     * Scales by factor around the focus point (view coordinates).
     */
    public void postScale(float factor, float focusX, float focusY) {
        wrapped.postScale(factor, focusX, focusY);
    }

    public void postTranslate(float dx, float dy) {
        wrapped.postTranslate(dx, dy);
    }

    public void reset() {
        wrapped.reset();
    }

    /**
     * True when the event was taken and the transform may have changed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return wrapped.onTouchEvent(event);
    }
}
