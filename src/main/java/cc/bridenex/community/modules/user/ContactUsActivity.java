/*
 * Contact form screen with title and details fields that ContactUsRequestListener clears after a
 * successful send; its setup only reports a screen view to analytics.
 */
package cc.bridenex.community.modules.user;

import android.widget.EditText;

import app.base.BaseActivity;
import cc.bridenex.community.R;
import com.mellevia.Helpers.AnalyticsTracker;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.user_contactus_activity)
public class ContactUsActivity extends BaseActivity {

	/**
	 * Package-visible so the request listener can reset the text after a send.
	 */
	@ViewById(R.id.EDT_title)
	EditText titleEditText;
	@ViewById(R.id.EDT_details)
	EditText detailsEditText;

	@Override
	protected void onSetup() {
		AnalyticsTracker.getInstance().sendScreenView("ContactUs Screen");
	}

	@Override
	public boolean hasSpiceService() {
		return true;
	}

}
