/*
 * UserCellView subclass that binds its child views once inflation finishes. Each constructor
 * registers the view with its own notifier. The first onFinishInflate fires that notifier, which
 * calls onViewChanged to look up the picture, name, title, date, count, verified-icon and email
 * views by id and store them in inherited fields.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.bridenex.community.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCellView_ extends UserCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the lookup runs only on the first onFinishInflate, even if it is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserCellView_(Context context) {
        super(context);
        init_();
    }

    public UserCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserCellView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Registration is static, so this view's notifier is swapped in to receive it. The previous
     * notifier is then restored so other components keep using theirs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        // Binding happens before the superclass implementation runs, so any superclass code in
        // onFinishInflate sees the fields already set.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pictureImage = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.IMG_picture));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.TXT_owner_name));
        connectionText = ((TextView) hasViews.internalFindViewById(R.id.TXT_title));
        dateText = ((TextView) hasViews.internalFindViewById(R.id.TXT_date));
        commentCountText = ((TextView) hasViews.internalFindViewById(R.id.TXT_comment_count));
        topicCountText = ((TextView) hasViews.internalFindViewById(R.id.TXT_view_count));
        verifiedIcon = ((ImageView) hasViews.internalFindViewById(R.id.verify));
        emailText = ((TextView) hasViews.internalFindViewById(R.id.email));
    }

}
