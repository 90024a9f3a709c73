/*
 * Zoomable drawee view that builds its zoom controller as a chain of wrappers and reports its own
 * class as the support class.
 */
package cc.bridenex.community.utils.zoomable;

import android.content.Context;
import android.util.AttributeSet;

public class ZoomableDraweeViewSupport extends ZoomableDraweeView {

    /**
     * Returned by getSupportClass.
     */
    private static final Class<?> supportClass = ZoomableDraweeViewSupport.class;
    public ZoomableDraweeViewSupport(Context context) {
        super(context);
    }

    public ZoomableDraweeViewSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableDraweeViewSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected AbstractZoomController createZoomableController() {
        // BaseZoomController sits innermost, ZoomTransformController wraps it, and
        // GestureZoomController is the outermost layer that gets returned. Changing the order
        // changes which controller wraps which.
        AbstractZoomController controller = new BaseZoomController();
        controller = new ZoomTransformController(controller);
        controller = new GestureZoomController(controller);
        return controller;
    }

    @Override
    protected Class<?> getSupportClass() {
        return supportClass;
    }
}
