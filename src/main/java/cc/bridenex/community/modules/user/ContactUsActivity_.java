/*
 * Binds the views and click handlers of ContactUsActivity through the AndroidAnnotations
 * view-change notifier. onCreate keeps this activity's notifier current while the superclass
 * onCreate runs, restores the previous one, then sets the layout. Every setContentView override
 * then fires onViewChanged, which assigns the text fields, wires the send and back buttons and
 * finally calls afterViews. IntentBuilder_ launches the activity and asks for a result only from
 * an Activity context.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import cc.bridenex.community.R;
import cc.bridenex.community.api.controllers.UsersController;

import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.ApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactUsActivity_
    extends ContactUsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering this activity while its own notifier is current ties it to
        // viewChangedNotifier_. Restoring the previous notifier afterwards leaves the shared
        // current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Calls the override below, so the fields are assigned only from here on and are still
        // null while the superclass onCreate runs.
        setContentView(R.layout.user_contactus_activity);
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
        titleEditText = ((EditText) hasViews.internalFindViewById(R.id.EDT_title));
        detailsEditText = ((EditText) hasViews.internalFindViewById(R.id.EDT_details));
        View view_BTN_send = hasViews.internalFindViewById(R.id.BTN_send);
        View backButton = hasViews.internalFindViewById(R.id.back);
        // Null checks let a layout lacking either button still load, just without that handler.
        if (view_BTN_send!= null) {
            view_BTN_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactUsActivity_ activity = ContactUsActivity_.this;
                    AnalyticsTracker.getInstance().sendEvent("ContactUs Screen", "Click", "SendBtn");
                    // Both values are trimmed, so a field holding only spaces counts as empty.
                    String title = activity.titleEditText.getText().toString().trim();
                    String details = activity.detailsEditText.getText().toString().trim();
                    // Old errors are cleared first, so a field corrected since the last tap no
                    // longer shows one.
                    activity.titleEditText.setError(null);
                    activity.detailsEditText.setError(null);
                    // Both fields are required before the message is sent
                    if (TextUtils.isEmpty(title)) {
                        activity.titleEditText.setError("الحقل مطلوب");
                    } else if (TextUtils.isEmpty(details)) {
                        activity.detailsEditText.setError("الحقل مطلوب");
                    } else {
                        // LinkedHashMap keeps s_title before s_details in iteration order. The
                        // reply is handled by ContactUsRequestListener through the activity's
                        // spice manager.
                        Map<String, String> params = new LinkedHashMap<>();
                        params.put("s_title", title);
                        params.put("s_details", details);
                        ApiClient.getService(UsersController.class).contact(activity.getSpiceManager(), params, new ContactUsRequestListener(activity));
                    }
                }
            });
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactUsActivity_.this.finish();
                }
            });
        }
        // Runs after the lookups and listeners above are done, so afterViews can use them.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactUsActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ContactUsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result; any other context starts the activity plainly
            // and drops requestCode.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
