/*
 * Subclass of TopicItemView that binds its child views by id once the layout has inflated, using
 * AndroidAnnotations' OnViewChangedNotifier. Each constructor registers the view as a listener on
 * a private notifier. The first onFinishInflate fires that notifier, whose callback looks up
 * eleven child views by resource id into the parent's fields. The lookups run before
 * super.onFinishInflate, so the parent's inflate handling can already use the bound fields.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.community.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicItemView_
    extends TopicItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the child views are looked up only once, even if
     * inflation finishes again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public TopicItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // Registration goes to whichever notifier is current. The private notifier is swapped in
        // for the call and the previous one is put back, so registrations elsewhere are left as
        // they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for an id missing from the inflated layout, so such a field
        // stays null without any error here.
        pictureView = hasViews.internalFindViewById(R.id.IMG_picture);
        ownerNameView = hasViews.internalFindViewById(R.id.TXT_owner_name);
        titleView = hasViews.internalFindViewById(R.id.TXT_title);
        categoryView = hasViews.internalFindViewById(R.id.catLbl);
        summaryView = hasViews.internalFindViewById(R.id.TXT_summery);
        dateView = hasViews.internalFindViewById(R.id.TXT_date);
        hasImageView = hasViews.internalFindViewById(R.id.hasImage);
        commentCountView = hasViews.internalFindViewById(R.id.TXT_comment_count);
        viewCountView = hasViews.internalFindViewById(R.id.TXT_view_count);
        closedView = hasViews.internalFindViewById(R.id.close);
        verifiedView = hasViews.internalFindViewById(R.id.verified);
    }

    public TopicItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopicItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

}
