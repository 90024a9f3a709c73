/*
 * Handles the profile save request for EditProfileActivity. It shows a progress message while the
 * request runs and hides it when it finishes. On success it hands the response to
 * SaveProfileTransaction, and on failure it shows the server's field errors on the matching inputs
 * or in toasts.
 */
package cc.bridenex.community.modules.user;

import android.widget.Toast;

import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.callback.RequestCallback;

class SaveProfileRequestListener extends RequestCallback {

    final EditProfileActivity activity;

    SaveProfileRequestListener(final EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinish() {
        // Progress calls are wrapped so that a failure in the activity's progress UI is only
        // printed and never passed back into the request callback.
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
    public void onRequestSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        // When checkResponse accepts the response, the returned user is written to Realm and shown
        // through SaveProfileTransaction; otherwise the field errors are shown below.
        if (BaseResponse.checkResponse(response, true, activity)) {
            RealmHelper.executeTransaction(new SaveProfileTransaction(this, response));
        } else {
            if (response.mResponseStatus != null && response.mResponseStatus.errors != null && !response.mResponseStatus.errors.isEmpty()) {
                // Each of these three inputs gets its field's message, or null when that key is
                // absent. Passing null clears an error left on the field by an earlier save
                // attempt.
                activity.emailInput.setError(response.mResponseStatus.errors.get("s_email") != null ? response.mResponseStatus.errors.get("s_email").getMessage() : null);
                activity.nameInput.setError(response.mResponseStatus.errors.get("s_nickname") != null ? response.mResponseStatus.errors.get("s_nickname").getMessage() : null);
                activity.otherStatusInput.setError(response.mResponseStatus.errors.get("s_status") != null ? response.mResponseStatus.errors.get("s_status").getMessage() : null);
                // Nationality and image errors have no input to attach to, so each present key
                // shows its own toast.
                if (response.mResponseStatus.errors.containsKey("i_nationality_id")) {
                    Toast.makeText(activity, response.mResponseStatus.errors.get("i_nationality_id").getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (response.mResponseStatus.errors.containsKey("file_avatar")) {
                    Toast.makeText(activity, response.mResponseStatus.errors.get("file_avatar").getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (response.mResponseStatus.errors.containsKey("file_cover_photo")) {
                    Toast.makeText(activity, response.mResponseStatus.errors.get("file_cover_photo").getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
