/*
 * Subclass that binds the slider, arrow and grid fields of CatList when inflation completes. The
 * constructor attaches a per-instance notifier through init_. The first onFinishInflate triggers
 * that notifier, and it calls onViewChanged to perform the lookups. The parent's posted setup
 * depends on these fields.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.community.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CatList_ extends CatList
        implements HasViews, OnViewChangedListener {

    private boolean notified_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CatList_(Context context) {
        super(context);
        init_();
    }

    public CatList_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CatList_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        // The static current notifier is replaced only long enough for this view to register on
        // its own notifier, then restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sliderView = hasViews.internalFindViewById(R.id.slider);
        sliderArrow = hasViews.internalFindViewById(R.id.sliderArrow);
        // Each field is looked up by id within this view's subtree. An id that is absent leaves
        // its field null, and the posted setup in CatList would then fail on use.
        recycleView = hasViews.internalFindViewById(R.id.recycleView);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The guard makes the lookups run on the first onFinishInflate only. They run before the
        // superclass hook.
        if (!notified_) {
            notified_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
