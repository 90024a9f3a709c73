/*
 * Handles a forgot-password request for its dialog fragment. A progress dialog shows while the
 * request runs and hides when it ends. On success the server's message is shown as a toast and the
 * fragment closes shortly after. When the response check fails, the server's email error goes on
 * the input.
 */
package cc.bridenex.community.modules.register;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.api.response.ErrorClass;
import cc.bridenex.community.api.response.StatusResponse;

import com.mellevia.robospice.callback.RequestCallback;

import java.util.Map;

class ForgetPassRequestListener extends RequestCallback {

    final ForgetPassDialogFragment owner;

    ForgetPassRequestListener(ForgetPassDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestFinish() {
        // Any exception from the owner is caught and printed, so these callbacks never throw.
        try {
            owner.hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestStart() {
        try {
            owner.showLoading("جاري الارسال...");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(Object res) {
        BaseResponse response = (BaseResponse) res;
        // checkResponse decides success. On failure the errors map is read, with each level
        // guarded against null.
        if (BaseResponse.checkResponse(response, true, owner.getContext())) {
            Toast.makeText(owner.getContext(), response.mResponseStatus.getMessage(), Toast.LENGTH_LONG).show();
            // The dismissal runs 300 ms later on the main thread, through a DismissRunnable that
            // reaches the fragment via this listener's owner.
            new Handler(Looper.getMainLooper()).postDelayed(new DismissRunnable(this), 300);

        } else if (response != null) {
            StatusResponse status = response.mResponseStatus;
            if (status != null) {
                Map<String, ErrorClass> errors = status.errors;
                if (errors != null && !errors.isEmpty()) {
                    // If errors exist but none is keyed "s_email", the input's error is set to
                    // null, which clears any earlier message.
                    owner.emailInput.setError(
                            response.mResponseStatus.errors.containsKey("s_email") ?
                                    response.mResponseStatus.errors.get("s_email").getMessage() : null);
                }
            }
        }
    }
}
