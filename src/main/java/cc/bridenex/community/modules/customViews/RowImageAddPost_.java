/*
 * Subclass of RowImageAddPost that fills its view fields and wires its buttons once the row's
 * layout has been inflated. init_ registers the instance as a listener on a notifier of its own,
 * and onFinishInflate fires that notifier once. onViewChanged then looks up each view by id within
 * this row and attaches the delete and retry handlers, which call back into the activity stored in
 * the parent's tag.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.topic.AddTopicActivity;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RowImageAddPost_
        extends RowImageAddPost
        implements HasViews, OnViewChangedListener {

    private boolean viewsInjected_ = false;

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public RowImageAddPost_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RowImageAddPost_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The surrounding notifier is swapped out and then restored, so the registration lands on
        // this instance's notifier and leaves the other one untouched.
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
        // The flag keeps the lookup to a single run even if onFinishInflate is called again; it
        // runs before the parent's onFinishInflate so the fields are set by then.
        if (!viewsInjected_) {
            viewsInjected_ = true;
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = hasViews.internalFindViewById(R.id.image);
        retryView = hasViews.internalFindViewById(R.id.retry);
        dimView = hasViews.internalFindViewById(R.id.dim);
        progressView = hasViews.internalFindViewById(R.id.circle_progress);
        {
            // The layout may lack a delete button, so it is null-checked; a tap asks the activity
            // to confirm removal of this row's image.
            View view = hasViews.internalFindViewById(R.id.delete);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AddTopicActivity activity = (AddTopicActivity) ((View) getParent()).getTag();
                        if (activity != null) {
                            activity.confirmRemoveImage(imagePath);
                        }
                    }
                });
            }
        }
        {
            if (retryView != null) {
                retryView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AddTopicActivity activity = (AddTopicActivity) ((View) getParent()).getTag();
                        if (activity != null) {
                            activity.retryUpload(imagePath);
                            // The ring is reset to 0 right away; retryView stays visible until the
                            // next matching progress event, whose updateState hides it first.
                            progressView.setVisibility(VISIBLE);
                            progressView.setProgress(0);
                        }
                    }
                });
            }
        }
    }


}
