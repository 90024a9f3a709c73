// Stand-in for the tooltip-guide library the app names ui.guide (TourGuide by worker8; the library
// is not served by any registry). showOn(anchor)
// lays over the anchor's window a dimming overlay with a hole around the anchor, a pointer on the
// anchor and a tooltip box above or below it; dismiss() removes them. Only the members the app calls.
package ui.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TooltipGuide {
    /** How the user is asked to act on the anchor; Click marks the anchor to be tapped. */
    public enum Trigger {
        /**
         * TourGuide's Technique also has the swipe gestures HorizontalLeft, HorizontalRight,
         * VerticalUpward and VerticalDownward. This stub has only Click.
         */
        Click
    }

    public TooltipPointer pointer;
    public TooltipContent content;
    public OverlayConfig overlay;

    private final Activity activity;
    private Trigger trigger = Trigger.Click;
    private ViewGroup root;
    private View overlayView;
    private View pointerView;
    private TextView tooltipView;
    private View anchor;
    private ViewTreeObserver.OnGlobalLayoutListener pendingLayout;

    public TooltipGuide(Activity activity) {
        this.activity = activity;
    }

    public TooltipGuide setTrigger(Trigger trigger) {
        this.trigger = trigger;
        return this;
    }

    /**
     * Shows the guide on the anchor, in the anchor's own window (so an anchor inside a dialog gets
     * the overlay over the dialog). An anchor not laid out yet is waited for.
     */
    public TooltipGuide showOn(final View anchor) {
        dismiss();
        this.anchor = anchor;
        if (anchor.getWidth() == 0 && anchor.getHeight() == 0) {
            pendingLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (anchor.getWidth() > 0 || anchor.getHeight() > 0) {
                        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        pendingLayout = null;
                        show();
                    }
                }
            };
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(pendingLayout);
        } else {
            show();
        }
        return this;
    }

    public void dismiss() {
        if (pendingLayout != null && anchor != null) {
            anchor.getViewTreeObserver().removeOnGlobalLayoutListener(pendingLayout);
            pendingLayout = null;
        }
        if (root != null) {
            root.removeView(overlayView);
            root.removeView(pointerView);
            root.removeView(tooltipView);
        }
        root = null;
        overlayView = null;
        pointerView = null;
        tooltipView = null;
    }

    private void show() {
        // TourGuide itself adds its views to the decor view of the activity's window, not to the
        // anchor's root view.
        root = (ViewGroup) anchor.getRootView();
        Context context = activity;
        float density = context.getResources().getDisplayMetrics().density;

        int[] anchorAt = new int[2];
        int[] rootAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        root.getLocationInWindow(rootAt);
        RectF hole = new RectF(anchorAt[0] - rootAt[0], anchorAt[1] - rootAt[1],
                anchorAt[0] - rootAt[0] + anchor.getWidth(), anchorAt[1] - rootAt[1] + anchor.getHeight());

        if (overlay != null) {
            overlayView = new OverlayView(context, overlay, hole, 8 * density);
            root.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (pointer != null && trigger == Trigger.Click) {
            int size = Math.round(24 * density);
            // The pointer here is a still dot. TourGuide animates its pointer to act out the
            // gesture.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xB3FFFFFF);
            pointerView = new View(context);
            pointerView.setBackground(dot);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.TOP | Gravity.START;
            params.leftMargin = Math.round(hole.centerX() - size / 2f);
            params.topMargin = Math.round(hole.centerY() - size / 2f);
            root.addView(pointerView, params);
        }

        if (content != null) {
            int padding = Math.round(12 * density);
            GradientDrawable box = new GradientDrawable();
            box.setColor(content.backgroundColor);
            box.setCornerRadius(4 * density);
            tooltipView = new TextView(context);
            tooltipView.setText(content.text);
            tooltipView.setTextColor(Color.WHITE);
            tooltipView.setGravity(Gravity.CENTER);
            tooltipView.setPadding(padding, padding, padding, padding);
            tooltipView.setBackground(box);
            if (content.shadow) {
                tooltipView.setElevation(6 * density);
            }
            int margin = Math.round(8 * density);
            int maxWidth = Math.max(0, root.getWidth() - 2 * margin);
            tooltipView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = tooltipView.getMeasuredWidth();
            int height = tooltipView.getMeasuredHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.START;
            int left = Math.round(hole.centerX() - width / 2f);
            params.leftMargin = Math.max(margin, Math.min(left, root.getWidth() - margin - width));
            params.topMargin = (content.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                    ? Math.round(hole.top) - margin - height
                    : Math.round(hole.bottom) + margin;
            root.addView(tooltipView, params);
        }
    }

    /** The dimming layer: paints everything but the hole and decides which touches pass through. */
    private static class OverlayView extends View {
        private final OverlayConfig config;
        private final RectF hole;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        OverlayView(Context context, OverlayConfig config, RectF anchorRect, float padding) {
            super(context);
            this.config = config;
            if (config.shape == OverlayConfig.Shape.Circle) {
                float radius = Math.max(anchorRect.width(), anchorRect.height()) / 2f + padding;
                hole = new RectF(anchorRect.centerX() - radius, anchorRect.centerY() - radius,
                        anchorRect.centerX() + radius, anchorRect.centerY() + radius);
            } else {
                hole = new RectF(anchorRect.left - padding, anchorRect.top - padding,
                        anchorRect.right + padding, anchorRect.bottom + padding);
            }
            paint.setColor(config.backgroundColor);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (config.shape == OverlayConfig.Shape.Circle) {
                path.addOval(hole, Path.Direction.CW);
            } else {
                path.addRect(hole, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean inHole = hole.contains(event.getX(), event.getY());
            if (inHole) {
                // Returning false lets the touch go on to the anchor below.
                return config.disableClickThroughHole;
            }
            if (config.onClickListener != null) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    config.onClickListener.onClick(this);
                }
                return true;
            }
            return config.disableClick;
        }
    }
}
