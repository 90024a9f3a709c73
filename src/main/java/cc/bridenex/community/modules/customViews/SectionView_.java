/*
 * Subclass of SectionView that looks up its icon, name and icon container by id once its layout
 * has been inflated. Each constructor registers the instance on a notifier of its own,
 * onFinishInflate fires it once, and onViewChanged assigns the fields. setHighlighted needs all
 * three fields, so it can be called only after inflation.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.community.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SectionView_
        extends SectionView
        implements HasViews, OnViewChangedListener {

    private boolean viewsInjected_ = false;

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public SectionView_(Context context) {
        super(context);
        init_();
    }

    public SectionView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SectionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The surrounding notifier is saved and restored, so this registration stays on the
        // instance's own notifier.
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
        // The flag keeps the lookups to one run; they happen before the parent's onFinishInflate.
        if (!viewsInjected_) {
            viewsInjected_ = true;
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iconView = hasViews.internalFindViewById(R.id.secIcon);
        nameView = hasViews.internalFindViewById(R.id.name);
        iconContainer = hasViews.internalFindViewById(R.id.iconContaner);
    }

}
