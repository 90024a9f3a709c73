/*
 * Subclass that fills the title and icon fields of CatHomeRow by id lookup once the row's layout
 * has finished inflating. In the constructor, init_ enrolls the row with its own notifier. The
 * first onFinishInflate fires that notifier, which calls onViewChanged to assign the fields.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.community.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CatHomeRow_ extends CatHomeRow
        implements HasViews, OnViewChangedListener {

    private boolean notified_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CatHomeRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CatHomeRow_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        // The current static notifier is swapped for this row's own, the row registers onto it,
        // and the previous one is put back, so the registration lands only on this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups search only this row's subtree through internalFindViewById. An id that is
        // absent leaves its field null.
        iconView = hasViews.internalFindViewById(R.id.icon);
        titleView = hasViews.internalFindViewById(R.id.title);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the field lookup happen once, even if onFinishInflate runs again. The
        // fields are set before the superclass hook runs.
        if (!notified_) {
            notified_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
