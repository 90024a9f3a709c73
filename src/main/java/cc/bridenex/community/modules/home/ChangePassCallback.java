/*
 * Takes the old and new password from a ChangePassDialoge and sends them to the users service
 * through the fragment's activity spice manager. A progress indicator is shown when the request
 * starts and hidden when it finishes. The dialog is dismissed only when checkResponse accepts the
 * reply, so a rejected change leaves it open for another try.
 */
package cc.bridenex.community.modules.home;

import app.base.BaseActivity;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.user.ChangePassDialoge;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.robospice.callback.RequestCallback;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Map;

class ChangePassCallback implements ChangePassDialoge.PasswordChangeListener {
    final UserProfileSettingFragment fragment;
    final ChangePassDialoge dialog;

    ChangePassCallback(UserProfileSettingFragment fragment, ChangePassDialoge dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onChangeRequested(String oldPass, String newPass) {
        Map<String, Object> params = ApiParam.Builder()
                .oldPass(oldPass)
                .newPass(newPass)
                .getParams();

        // The fragment must be attached to a BaseActivity here, since that activity's spice
        // manager runs the request.
        ApiClient.getService(UsersController.class).changePass(((BaseActivity) fragment.getActivity()).getSpiceManager(), params, new RequestCallback() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // A failure goes to the shared error handler with a null second argument, and the
                // dialog stays open.
                ErrorHandler.handle(e, null);
            }

            @Override
            public void onRequestFinish() {
                // Progress calls are wrapped so that any exception, such as one from a detached
                // fragment, is only printed and the callback still completes.
                try {
                    ((BaseActivity) fragment.getActivity()).hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestStart() {
                try {
                    ((BaseActivity) fragment.getActivity()).showProgress("جاري الارسال...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestSuccess(Object data) {
                BaseResponse response = (BaseResponse) data;

                if (BaseResponse.checkResponse(response, true, fragment.getActivity())) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onCancel() {
        // Cancelling only dismisses the dialog, and no request is sent.
        dialog.dismiss();
    }

}
