/*
 * Binds the views of DisabledUsersActivity through the AndroidAnnotations view-change notifier.
 * onCreate keeps this activity's notifier current during the superclass onCreate, restores the
 * previous one and then sets the layout. Each setContentView override fires onViewChanged, which
 * assigns the filter radio group and the pager, wires the back button and calls afterViews.
 * IntentBuilder_ launches this activity and requests a result only from an Activity context.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.R;

import com.mellevia.Utils.MultiRadioBtn;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisabledAccountActivity_
    extends DisabledUsersActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering while this notifier is current ties the activity to viewChangedNotifier_
        // rather than to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so filterRadio and pager are still null during the
        // superclass onCreate.
        setContentView(R.layout.activity_disabled_usera);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        filterRadio = ((MultiRadioBtn) hasViews.internalFindViewById(R.id.type));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPAger));
        View backButton = hasViews.internalFindViewById(R.id.back);
        // A layout without a back button still loads; it simply gets no handler.
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisabledAccountActivity_.this.finish();
                }
            });
        }
        // Called last, once filterRadio, pager and the back handler are in place.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DisabledAccountActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, DisabledAccountActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Other contexts cannot return a result, so they start the activity plainly and
            // requestCode is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
