package cc.bridenex.community.utils.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Keeps the zoom between MIN_SCALE and MAX_SCALE, and the zoomed image over the view: an image
 * narrower (or shorter) than the view stays centred, a larger one cannot be dragged past its
 * edges.
 */
public class ZoomTransformController extends AbstractZoomController {

    static final float MIN_SCALE = 1f;
    static final float MAX_SCALE = 3f;

    private final float[] values = new float[9];
    private final RectF shownBounds = new RectF();

    public ZoomTransformController(AbstractZoomController wrapped) {
        super(wrapped);
    }

    @Override
    public void postScale(float factor, float focusX, float focusY) {
        getTransform().getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // 2.5 times 2 asks for 5 and is cut to 3, so the factor becomes 1.2.
        float limited = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        super.postScale(limited / scale, focusX, focusY);
        limitTranslation();
    }

    @Override
    public void postTranslate(float dx, float dy) {
        super.postTranslate(dx, dy);
        limitTranslation();
    }

    private void limitTranslation() {
        // Before the image is known there is nothing to keep in view.
        if (getImageBounds().isEmpty()) {
            return;
        }
        shownBounds.set(getImageBounds());
        getTransform().mapRect(shownBounds);
        RectF viewBounds = getViewBounds();
        float dx = offset(shownBounds.left, shownBounds.right, viewBounds.left, viewBounds.right);
        float dy = offset(shownBounds.top, shownBounds.bottom, viewBounds.top, viewBounds.bottom);
        if (dx != 0 || dy != 0) {
            super.postTranslate(dx, dy);
        }
    }

    /**
     * The shift that brings [start, end] back over [viewStart, viewEnd].
     */
    private static float offset(float start, float end, float viewStart, float viewEnd) {
        if (end - start < viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (start + end) / 2;
        }
        if (start > viewStart) {
            return viewStart - start;
        }
        if (end < viewEnd) {
            return viewEnd - end;
        }
        return 0;
    }
}
