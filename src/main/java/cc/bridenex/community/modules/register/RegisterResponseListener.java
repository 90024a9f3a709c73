/*
 * Request callback used by PhoneLoginActivity for a sign-in request. It shows that activity's
 * progress message on start and hides it on finish. On success it saves the session, posts
 * UserLoggedInEvent and finishes the activity. On failure it shows one toast for each error key it
 * recognises. The keys are checked in a fixed order, so several errors give several toasts in that
 * order.
 */
package cc.bridenex.community.modules.register;

import android.widget.Toast;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.app.UserLoggedInEvent;
import cc.bridenex.community.modules.user.UserSession;

import com.mellevia.robospice.callback.RequestCallback;

@SuppressWarnings("ResultOfMethodCallIgnored")
class RegisterResponseListener extends RequestCallback {
    /**
     * The activity that supplies the progress UI and is finished on success.
     */
    final PhoneLoginActivity activity;

    RegisterResponseListener(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinish() {
        // If hiding the progress fails, the error is printed and ignored.
        try {
            activity.hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestStart() {
        try {
            activity.showProgress("جاري الدخول..");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(Object result) {
        BaseResponse response = (BaseResponse) result;
        if (BaseResponse.checkResponse(response, true, activity)) {
            // The activity closes only if the session was saved; otherwise it stays open with no
            // message.
            if (UserSession.saveLoggedInUser(response)) {
                new UserLoggedInEvent().post();
                activity.finish();
            }
        } else {
            // A toast appears only for a non-null response whose status has a non-empty errors
            // map; any other failure shows nothing here.
            if (response != null) {
                if (response.mResponseStatus != null) {
                    if (response.mResponseStatus.errors != null && !response.mResponseStatus.errors.isEmpty()) {
                        // Unlike RegisterFragment, the email error appears as a toast because this
                        // screen has no email field to mark.
                        if (response.mResponseStatus.errors.containsKey("s_email"))
                            Toast.makeText(activity, "" + response.mResponseStatus.errors.get("s_email").getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.mResponseStatus.errors.containsKey("s_udid"))
                            Toast.makeText(activity, "" + response.mResponseStatus.errors.get("s_udid").getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.mResponseStatus.errors.containsKey("i_pns_type"))
                            Toast.makeText(activity, "" + response.mResponseStatus.errors.get("i_pns_type").getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.mResponseStatus.errors.containsKey("s_pns_token"))
                            Toast.makeText(activity, "" + response.mResponseStatus.errors.get("s_pns_token").getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.mResponseStatus.errors.containsKey("i_provider_type"))
                            Toast.makeText(activity, "" + response.mResponseStatus.errors.get("i_provider_type").getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.mResponseStatus.errors.containsKey("s_provider_token"))
                            Toast.makeText(activity, "" + response.mResponseStatus.errors.get("s_provider_token").getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }
}
