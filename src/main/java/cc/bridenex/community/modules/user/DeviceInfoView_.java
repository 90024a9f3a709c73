/*
 * Binds DeviceInfoView's labels once its children are inflated. Each constructor runs init_, which
 * registers this view as a listener on its own notifier. onFinishInflate then fires that notifier
 * a single time, and onViewChanged looks up every label by id within this view.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cc.bridenex.community.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceInfoView_
    extends DeviceInfoView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second onFinishInflate reassigning the fields.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public DeviceInfoView_(Context context) {
        super(context);
        init_();
    }

    public DeviceInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DeviceInfoView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // Swapping in this view's notifier only long enough to register keeps the shared current
        // notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Fields are assigned before super.onFinishInflate runs. A view built with new and
            // never inflated from a layout never reaches this point, so its labels stay null.
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and showInfo would then throw when
        // it sets that label.
        nameView = ((TextView) hasViews.internalFindViewById(R.id.name));
        versionView = ((TextView) hasViews.internalFindViewById(R.id.version_name));
        platformView = ((TextView) hasViews.internalFindViewById(R.id.device_type));
        osView = ((TextView) hasViews.internalFindViewById(R.id.os_number));
        timezoneView = ((TextView) hasViews.internalFindViewById(R.id.timezone));
        registerDateView = ((TextView) hasViews.internalFindViewById(R.id.registerDate));
        userTypeView = ((TextView) hasViews.internalFindViewById(R.id.user_type));
        topicCountView = ((TextView) hasViews.internalFindViewById(R.id.topic_count));
        commentCountView = ((TextView) hasViews.internalFindViewById(R.id.comment_count));
        modelView = ((TextView) hasViews.internalFindViewById(R.id.platform_name));
        languageView = ((TextView) hasViews.internalFindViewById(R.id.language));
        otherView = ((TextView) hasViews.internalFindViewById(R.id.other));
    }

}
