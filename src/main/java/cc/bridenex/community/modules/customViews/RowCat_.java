/*
 * Assigns RowCat's icon and name fields after inflation. The same sequence as CommentCellView_ is
 * used: each constructor registers the row with a private notifier, and onFinishInflate fires it
 * once. onViewChanged then looks both views up by id. Until that happens, bindCategory would find
 * null fields.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.community.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RowCat_ extends RowCat
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate from notifying again.
     */
    private boolean viewsNotified = false;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public RowCat_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public RowCat_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * This notifier is made current only for registration, then the previous one is restored.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!viewsNotified) {
            viewsNotified = true;
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // A missing id leaves its field null.
        iconView = hasViews.internalFindViewById(R.id.secIcon);
        nameView = hasViews.internalFindViewById(R.id.name);
    }

}
