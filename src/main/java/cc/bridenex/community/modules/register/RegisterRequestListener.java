package cc.bridenex.community.modules.register;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.app.UserLoggedInEvent;
import cc.bridenex.community.modules.user.UserSession;

import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Request callback bound to a PhoneLoginActivity. Progress calls are wrapped so that a failing
 * show or hide is only printed, and request failures go to ErrorHandler. An accepted response
 * whose user is saved posts UserLoggedInEvent and finishes the activity. A rejected response puts
 * field errors on the email and password inputs.
 */
class RegisterRequestListener extends RequestCallback
{

    final PhoneLoginActivity activity;

    RegisterRequestListener(PhoneLoginActivity activity)
    {
        this.activity = activity;
    }


    /* Override */

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        ErrorHandler.handle(spiceException, null);
    }


    @Override
    public void onRequestFinish() {
        try {
            activity.hideProgress();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onRequestStart() {
        try {
            activity.showProgress("جاري الارسال...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(Object object) {
        BaseResponse baseResponse = (BaseResponse) object;
        if (BaseResponse.checkResponse(baseResponse,true, activity)) {

            // If saving the user fails, nothing more happens and the activity stays open.
            if (UserSession.saveLoggedInUser(baseResponse))
            {
                new UserLoggedInEvent().post();
                activity.finish();
            }

        } else {
            if (baseResponse != null && baseResponse.mResponseStatus != null && baseResponse.mResponseStatus.errors != null && !baseResponse.mResponseStatus.errors.isEmpty()) {
                // Each input gets its own error or null, so a field not named in the response has
                // any earlier error cleared.
                activity.emailInput.setError(baseResponse.mResponseStatus.errors.get("s_email") != null ? baseResponse.mResponseStatus.errors.get("s_email").getMessage() : null);
                activity.passwordInput.setError(baseResponse.mResponseStatus.errors.get("s_password") != null ? baseResponse.mResponseStatus.errors.get("s_password").getMessage() : null);
            }
        }
    }
}
