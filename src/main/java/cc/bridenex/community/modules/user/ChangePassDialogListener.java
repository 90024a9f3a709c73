/*
 * Sends a password-change request when the dialog asks for one, and handles the server reply
 * through the parent activity. onChangeRequested passes the old and new passwords to the users
 * controller using the parent's spice manager. The callback shows progress when the request starts
 * and hides it when it finishes. A reply that passes checkResponse dismisses the dialog; any other
 * reply toasts the field errors stored under the old-password or new-password keys. onCancel only
 * dismisses the dialog.
 */
package cc.bridenex.community.modules.user;

import android.widget.Toast;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;

class ChangePassDialogListener implements ChangePassDialoge.PasswordChangeListener
{
	
	/**
	 * The dialog is closed after a successful change or a cancel, while the parent supplies the
	 * spice manager, the progress UI and the context for toasts.
	 */
	final ChangePassDialoge dialog;
	final EditProfileActivity parent;
	
	ChangePassDialogListener(EditProfileActivity parent,ChangePassDialoge dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onChangeRequested(String oldPass, String newPass) {
		ApiClient.getService(UsersController.class)
				.changePass(parent.getSpiceManager(),
						ApiParam.Builder().oldPass(oldPass).newPass(newPass).getParams(), new RequestCallback() {
							
							
							@Override
							public void onRequestFailure(SpiceException spiceException) {
								// Request failures go to the shared ErrorHandler and the dialog
								// stays open, so the user can try again.
								ErrorHandler.handle(spiceException, null);
							}

							@Override
							public void onRequestFinish() {
								try {
									// Exceptions from the progress UI are printed and swallowed,
									// so the rest of the callback still runs.
									parent.hideProgress();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onRequestStart() {
								try {
									parent.showProgress("جاري الارسال...");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onRequestSuccess(Object result) {
								// The cast assumes the controller always returns a BaseResponse;
								// any other type throws ClassCastException here.
								BaseResponse response = (BaseResponse) result;
								if (BaseResponse.checkResponse(response, true, parent)){
									try {
										dialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else {
									// Each level from status to errors map is null-checked before
									// lookup; if both keys are present, two toasts are shown one
									// after the other.
									if (response.mResponseStatus!=null&& response.mResponseStatus.errors!=null && !response.mResponseStatus.errors.isEmpty()){
										if (response.mResponseStatus.errors.containsKey("s_old_password"))
											Toast.makeText(parent,
												response.mResponseStatus.errors.get("s_old_password").getMessage(),Toast.LENGTH_SHORT).show();
				
										if (response.mResponseStatus.errors.containsKey("s_new_password"))
											Toast.makeText(parent,
												response.mResponseStatus.errors.get("s_new_password").getMessage(),Toast.LENGTH_SHORT).show();
									}
								}
							}
				});
	}
	
	
	@Override
	public void onCancel() {
		this.dialog.dismiss();
	}

}
