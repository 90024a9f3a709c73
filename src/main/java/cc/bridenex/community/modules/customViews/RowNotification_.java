/*
 * Subclass of RowNotification that fills its picture, summary and date fields by id after
 * inflation. It registers itself on its own notifier while being constructed, and onFinishInflate
 * fires that notifier once. onViewChanged then does the lookups within this row. Until then the
 * fields are null, so bind must not be called.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.community.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RowNotification_
        extends RowNotification
        implements HasViews, OnViewChangedListener {

    private boolean viewsInjected_ = false;

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public RowNotification_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RowNotification_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Swapping the notifier in and back out keeps this registration on the instance's own
        // notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Guarded so the lookup runs once, before the parent's onFinishInflate.
        if (!viewsInjected_) {
            viewsInjected_ = true;
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pictureView = hasViews.internalFindViewById(R.id.IMG_picture);
        summaryView = hasViews.internalFindViewById(R.id.TXT_summery);
        dateView = hasViews.internalFindViewById(R.id.TXT_date);
    }

}
