/*
 * A section strip whose horizontal scroll area expands or collapses with an animation when the
 * slider bar is tapped. A touch listener, posted so the view fields are set first, calls
 * toggleScroll on touch-up. toggleScroll chooses collapse or expand from the scroll view's
 * visibility. onClick walks the child views of container and clears the highlight on every one
 * except the view that was clicked.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.bridenex.community.R;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class CenterHorizontalScroll extends LinearLayout implements View.OnClickListener {

    @ViewById(R.id.container)
    LinearLayout container;

    @ViewById(R.id.slider)
    FrameLayout sliderView;

    @ViewById(R.id.sliderArrow)
    ImageView sliderArrow;

    @ViewById(R.id.scroll)
    HorizontalScrollView scrollView;

    public CenterHorizontalScroll(Context context) {
        super(context);
        setUp();
    }

    public CenterHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CenterHorizontalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp();
    }

    private void setUp() {
        // The setup is posted because sliderView is still null in the constructor and is assigned
        // only after inflation finishes.
        post(new Runnable() {
            @Override
            public void run() {
                sliderView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Down and move are consumed so the up event arrives here and toggles; a
                        // cancel (a parent took the drag over) does not.
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            toggleScroll();
                        }
                        return false;
                    }
                });
            }
        });
    }

    protected void toggleScroll() {
        if (scrollView.getVisibility() == View.VISIBLE) {
            // A visible scroll area collapses from its current measured height.
            final int initialHeight = scrollView.getMeasuredHeight();

            Animation a = new CollapseAnimation(this, scrollView, initialHeight);

            // 1dp/ms
            a.setDuration((int) (initialHeight / scrollView.getContext().getResources().getDisplayMetrics().density));

            a.setAnimationListener(new CenterScrollAnimationListener(this));
            scrollView.startAnimation(a);
        } else {
            // The scroll area is measured at its parent's exact width with an unbounded height, so
            // the measured height is the full natural height of its content.
            scrollView.measure(MeasureSpec.makeMeasureSpec(((View) scrollView.getParent()).getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            int targetHeight = scrollView.getMeasuredHeight();

            // The area starts at 1px before it becomes visible, so it grows from almost nothing.
            scrollView.getLayoutParams().height = 1;
            scrollView.setVisibility(View.VISIBLE);
            // The duration set next is one dp per millisecond: a target of 240px at density 2
            // gives 120ms.
            Animation animation = new ExpandAnimation(this, scrollView, targetHeight);

            // 1dp/ms
            animation.setDuration((int) (targetHeight / scrollView.getContext().getResources().getDisplayMetrics().density));


            animation.setAnimationListener(new CenterScrollAnimationListener(this));

            scrollView.startAnimation(animation);

        }
    }


    @Override
    public void onClick(View v) {
        // Every child of container is cast to SectionView, so any other child type throws. The
        // clicked section's own highlight is not changed here.
        for (int i = 0; i < container.getChildCount(); i++) {
            SectionView section = (SectionView) container.getChildAt(i);
            if (section == v) {
                String sectionId = section.sectionId;
                if (!TextUtils.isEmpty(sectionId)) {
                }
            } else {
                section.setHighlighted(false);
            }
        }
    }
}
