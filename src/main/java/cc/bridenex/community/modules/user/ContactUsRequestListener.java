/*
 * Callback for a contact-us request that drives the activity's progress indicator. On a reply
 * accepted by checkResponse it empties both form fields; any other reply shows a long toast.
 */
package cc.bridenex.community.modules.user;

import android.widget.Toast;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;

class ContactUsRequestListener extends RequestCallback {

	final ContactUsActivity activity;
	
	ContactUsRequestListener(ContactUsActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		// Failures go to ErrorHandler and leave the typed text in place for a retry.
		ErrorHandler.handle(spiceException,null);
	}

	@Override
    public void onRequestFinish() {
        // Progress UI exceptions are printed and swallowed so the callback finishes normally.
        try {
			activity.hideProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
    };
    
	@Override
	public void onRequestStart() {
		try {
			activity.showProgress("جاري الارسال..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestSuccess(Object result) {
		// Assumes the result is a BaseResponse. The fields are cleared only on success, so a
		// failed send keeps what the user typed.
		if (BaseResponse.checkResponse((BaseResponse)result, true,activity)){
			activity.titleEditText.setText("");
			activity.detailsEditText.setText("");
		}else
			Toast.makeText(activity,"حدثت مشكلة اثناء الارسال",Toast.LENGTH_LONG).show();
	}

}
