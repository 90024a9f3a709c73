/*
 * Draws an image that can be zoomed and panned. Each touch goes first to a tap detector and then
 * to a chain of zoom controllers; onDraw concatenates the chain's transform onto the canvas. The
 * controllers learn the view bounds on every layout, and the image bounds when the drawee
 * controller reports its final image, through a listener that setController moves from the old
 * controller to the new one. While the image is zoomed and the chain takes a touch, the parent can
 * be barred from intercepting.
 */
package cc.bridenex.community.utils.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

/**
 * A drawee view whose image can be zoomed and panned. The zoom controller turns touches into a
 * transform, which is applied when the image is drawn.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    /**
     * Reused buffers filled in updateZoomableControllerBounds; BaseZoomController copies their
     * values, so later reuse does not change what it holds.
     */
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private AbstractZoomController zoomableController;
    private GestureDetector tapGestureDetector;
    /**
     * Kept so that a detector made by a later setTapListener gets the same long-press choice.
     */
    private boolean isLongpressEnabled = true;
    private boolean allowTouchInterceptionWhileZoomed = true;

    // The image bounds are known only once the final image is set.
    private final BaseControllerListener<Object> controllerListener = new BaseControllerListener<Object>() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            updateZoomableControllerBounds();
        }
    };

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        zoomableController = createZoomableController();
        // A detector must exist from the start, because onTouchEvent and setIsLongpressEnabled use
        // it without a null check.
        setTapListener(new GestureDetector.SimpleOnGestureListener());
    }

    /**
     * The outermost controller of the chain; every call goes through it.
     */
    protected AbstractZoomController createZoomableController() {
        // GestureZoomController turns touches into scale and translate calls,
        // ZoomTransformController clamps the scale to 1–3 and keeps the image over the view, and
        // BaseZoomController holds the matrix.
        return new GestureZoomController(new ZoomTransformController(new BaseZoomController()));
    }

    /**
     * The class the log lines are tagged with.
     */
    protected Class<?> getSupportClass() {
        return ZoomableDraweeView.class;
    }

    public AbstractZoomController getZoomableController() {
        return zoomableController;
    }

    /**
     * With true, a parent (such as a pager) may still take the touches of a zoomed image.
     */
    public void setAllowTouchInterceptionWhileZoomed(boolean allowTouchInterceptionWhileZoomed) {
        this.allowTouchInterceptionWhileZoomed = allowTouchInterceptionWhileZoomed;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        isLongpressEnabled = enabled;
        // Applies the choice to the current detector; the field carries it to detectors made
        // later.
        tapGestureDetector.setIsLongpressEnabled(enabled);
    }

    /**
     * Taps, double taps and long presses go to this listener.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        // A new detector replaces the old one, so any gesture the old one was tracking is dropped.
        tapGestureDetector = new GestureDetector(getContext(), tapListener);
        tapGestureDetector.setIsLongpressEnabled(isLongpressEnabled);
    }

    @Override
    public void setController(DraweeController controller) {
        // Removing the listener from the outgoing controller stops a late final-image callback
        // from resetting the bounds for the wrong image.
        if (getController() instanceof AbstractDraweeController) {
            ((AbstractDraweeController) getController()).removeControllerListener(controllerListener);
        }
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(controllerListener);
        }
        // The listener is attached before super takes the controller, so it is in place before
        // that controller can report an image.
        super.setController(controller);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout can change the view size and, with it, where the image sits, so both bounds are
        // sent again.
        updateZoomableControllerBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the zoom transform from reaching anything drawn after this
        // view; concat stacks the transform on the canvas's own matrix.
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap detector sees every event, even those the zoom chain takes, so taps and double
        // taps still register while zooming.
        boolean tapped = tapGestureDetector.onTouchEvent(event);
        if (zoomableController.onTouchEvent(event)) {
            if (!allowTouchInterceptionWhileZoomed && !zoomableController.isIdentity()) {
                // Only while zoomed: at identity a parent such as a pager can still take the
                // swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            invalidate();
            return true;
        }
        // Reached only when the chain declines the event; with the default chain,
        // GestureZoomController takes every event.
        return tapped || super.onTouchEvent(event);
    }

    private void updateZoomableControllerBounds() {
        // Without a hierarchy there are no image bounds to read.
        if (!hasHierarchy()) {
            return;
        }
        // These are the image bounds as laid out, before any zoom; ZoomTransformController maps
        // them through the transform to find the image as shown.
        getHierarchy().getActualImageBounds(imageBounds);
        // View coordinates start at 0,0, the same space as the touch positions that the gesture
        // controller reads.
        viewBounds.set(0, 0, getWidth(), getHeight());
        zoomableController.setImageBounds(imageBounds);
        zoomableController.setViewBounds(viewBounds);
        FLog.v(getSupportClass(), "updateZoomableControllerBounds: view %s, image %s", viewBounds, imageBounds);
    }
}
