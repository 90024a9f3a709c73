package cc.bridenex.community.utils.zoomable;

import android.view.MotionEvent;

/**
 * Turns touches into zoom and pan: one finger drags, two or more fingers pinch around their
 * centre and drag it.
 */
public class GestureZoomController extends AbstractZoomController {

    private float lastFocusX;
    private float lastFocusY;
    private float lastSpan;

    public GestureZoomController(AbstractZoomController wrapped) {
        super(wrapped);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The fingers changed, so the next move starts from here.
                track(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                track(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float focusX = lastFocusX;
                float focusY = lastFocusY;
                float span = lastSpan;
                track(event, -1);
                if (span > 0 && lastSpan > 0) {
                    postScale(lastSpan / span, lastFocusX, lastFocusY);
                }
                postTranslate(lastFocusX - focusX, lastFocusY - focusY);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Keeps the centre of the fingers still down (skipping the one at skipIndex) and their mean
     * distance from it; one finger has no span.
     */
    private void track(MotionEvent event, int skipIndex) {
        int count = 0;
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        lastFocusX = sumX / count;
        lastFocusY = sumY / count;
        float spans = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                spans += (float) Math.hypot(event.getX(i) - lastFocusX, event.getY(i) - lastFocusY);
            }
        }
        lastSpan = count > 1 ? spans / count : 0;
    }
}
