/*
 * Subclass that resolves the container, slider, arrow and scroll fields of CenterHorizontalScroll
 * once the layout is inflated. init_ registers the view with a notifier it owns. The first
 * onFinishInflate notifies that notifier, which calls onViewChanged to assign all four fields.
 * These fields must be set before the posted touch setup and toggleScroll run.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.community.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CenterHorizontalScroll_ extends CenterHorizontalScroll
        implements HasViews, OnViewChangedListener {

    private boolean notified_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CenterHorizontalScroll_(Context context) {
        super(context);
        init_();
    }

    public CenterHorizontalScroll_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CenterHorizontalScroll_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        // The global notifier is swapped out while this view registers on its own notifier, then
        // restored for other classes.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, so they search this view's subtree. An id that
        // is missing yields null.
        container = hasViews.internalFindViewById(R.id.container);
        sliderView = hasViews.internalFindViewById(R.id.slider);
        sliderArrow = hasViews.internalFindViewById(R.id.sliderArrow);
        scrollView = hasViews.internalFindViewById(R.id.scroll);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the lookups to the first onFinishInflate, and they finish before the
        // superclass hook.
        if (!notified_) {
            notified_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
