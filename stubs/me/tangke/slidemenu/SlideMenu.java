// Stand-in for me.tangke.slidemenu.SlideMenu (TangKe's SlideMenu library, not served by any registry):
// a ViewGroup with a content view in front and up to two menus behind it. open() slides the content
// aside to uncover a menu, close() slides it back, a tap on the uncovered content closes the menu.
// Children name their role with the layout attribute layout_role (content | primaryMenu | secondaryMenu,
// declared as an enum attr in the app's resources as in the library); a child without it becomes the
// content when there is none yet, else the secondary menu. Only the members the app calls.
package me.tangke.slidemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlideMenu extends ViewGroup {
    private static final int STATE_CLOSE = 1;
    private static final int STATE_OPEN_LEFT = 2;
    private static final int STATE_OPEN_RIGHT = 4;
    private static final int DURATION = 400;

    private View content;
    private View primaryMenu;
    private View secondaryMenu;

    private int currentState = STATE_CLOSE;
    /** -1: content slides left (secondary menu shows), 1: content slides right (primary menu shows). */
    private int slideSide;
    /** How far the content is slid towards slideSide, 0..1. */
    private float slideFraction;
    private ValueAnimator animator;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isOpen() {
        return currentState != STATE_CLOSE;
    }

    /**
     * Slides the content left (isSlideLeft, uncovering the secondary menu at the right edge) or right
     * (uncovering the primary menu at the left edge). Does nothing when a menu is already open.
     */
    public void open(boolean isSlideLeft, boolean isAnimated) {
        if (isOpen()) {
            return;
        }
        currentState = isSlideLeft ? STATE_OPEN_LEFT : STATE_OPEN_RIGHT;
        slideSide = isSlideLeft ? -1 : 1;
        slideTo(1f, isAnimated);
    }

    public void close(boolean isAnimated) {
        if (!isOpen()) {
            return;
        }
        currentState = STATE_CLOSE;
        slideTo(0f, isAnimated);
    }

    private void slideTo(float target, boolean isAnimated) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!isAnimated) {
            setSlideFraction(target);
            return;
        }
        animator = ValueAnimator.ofFloat(slideFraction, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideFraction((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setSlideFraction(float fraction) {
        slideFraction = fraction;
        if (fraction == 0f) {
            slideSide = 0;
        }
        setMenuVisibility(primaryMenu, slideSide == 1);
        setMenuVisibility(secondaryMenu, slideSide == -1);
        requestLayout();
        invalidate();
    }

    private static void setMenuVisibility(View menu, boolean shown) {
        int visibility = shown ? VISIBLE : INVISIBLE;
        if (menu != null && menu.getVisibility() != visibility) {
            menu.setVisibility(visibility);
        }
    }

    private int contentOffset() {
        if (slideSide == -1 && secondaryMenu != null) {
            return -Math.round(secondaryMenu.getMeasuredWidth() * slideFraction);
        }
        if (slideSide == 1 && primaryMenu != null) {
            return Math.round(primaryMenu.getMeasuredWidth() * slideFraction);
        }
        return 0;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutParams layoutParams = (LayoutParams) (checkLayoutParams(params) ? params : generateLayoutParams(params));
        if (layoutParams.role < 0) {
            layoutParams.role = content == null ? LayoutParams.ROLE_CONTENT : LayoutParams.ROLE_SECONDARY_MENU;
        }
        switch (layoutParams.role) {
            case LayoutParams.ROLE_CONTENT:
                removeView(content);
                content = child;
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                break;
            case LayoutParams.ROLE_PRIMARY_MENU:
                removeView(primaryMenu);
                primaryMenu = child;
                break;
            default:
                removeView(secondaryMenu);
                secondaryMenu = child;
                break;
        }
        if (child != content) {
            child.setVisibility(INVISIBLE);
        }
        super.addView(child, index, layoutParams);
        // The content is drawn and touched in front of the menus.
        if (content != null && indexOfChild(content) != getChildCount() - 1) {
            content.bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(
                resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        if (primaryMenu != null) {
            primaryMenu.layout(left, top, left + primaryMenu.getMeasuredWidth(), top + primaryMenu.getMeasuredHeight());
        }
        if (secondaryMenu != null) {
            secondaryMenu.layout(right - secondaryMenu.getMeasuredWidth(), top, right, top + secondaryMenu.getMeasuredHeight());
        }
        if (content != null) {
            int offset = contentOffset();
            content.layout(left + offset, top, left + offset + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
    }

    /** While a menu is open, a touch on the uncovered content is taken by this view and closes the menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isOpen() && ev.getActionMasked() == MotionEvent.ACTION_DOWN && isInContent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isOpen()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isInContent(event)) {
            close(true);
        }
        return true;
    }

    private boolean isInContent(MotionEvent ev) {
        return content != null && ev.getX() >= content.getLeft() && ev.getX() < content.getRight()
                && ev.getY() >= content.getTop() && ev.getY() < content.getBottom();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Layout parameters carrying the child's role, read from the layout attribute layout_role. */
    public static class LayoutParams extends MarginLayoutParams {
        public static final int ROLE_CONTENT = 0;
        public static final int ROLE_PRIMARY_MENU = 1;
        public static final int ROLE_SECONDARY_MENU = 2;

        public int role = -1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
                if ("layout_role".equals(attrs.getAttributeName(i))) {
                    String value = attrs.getAttributeValue(i);
                    if ("0".equals(value) || "content".equals(value)) {
                        role = ROLE_CONTENT;
                    } else if ("1".equals(value) || "primaryMenu".equals(value)) {
                        role = ROLE_PRIMARY_MENU;
                    } else if ("2".equals(value) || "secondaryMenu".equals(value)) {
                        role = ROLE_SECONDARY_MENU;
                    }
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                role = ((LayoutParams) source).role;
            }
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                role = ((LayoutParams) source).role;
            }
        }
    }
}
