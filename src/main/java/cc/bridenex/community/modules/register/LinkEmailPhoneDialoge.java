/*
 * Lets a phone sign-in link an email and password, skip to a new user, or switch to Google
 * sign-in. OK and skip each build a request from the helper's E.164 phone, the Firebase ID token
 * and verification ID kept by the listener, push fields and the device id. OK uses method 4 with
 * action 3 and reports to an EmailRegisterListener. Skip uses method 4 with action 4 and reports
 * to a LoginRequestListener.
 */
package cc.bridenex.community.modules.register;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;

import app.base.BaseActivity;

import com.mellevia.Helpers.ApiClient;

import java.util.Map;

/**
 * Dialog for linking an email and password to the phone sign-in. listener must be a
 * LinkDialogListener.
 */
public class LinkEmailPhoneDialoge extends Dialog implements View.OnClickListener {


    public interface LinkEmailPhoneListener {

    }

    /**
     * When set, this must be a LinkDialogListener, because every button casts it to that type.
     * While it is null, OK only validates and the other buttons do nothing.
     */
    LinkEmailPhoneListener listener;


    View okButton, cancelButton;
    EditText passwordInput;
    EditText emailInput;

    public LinkEmailPhoneDialoge(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok: {
                String password = passwordInput.getText().toString();
                String email = emailInput.getText().toString();


                // Email is checked before password, so only one error shows at a time. Only
                // emptiness is checked here, not the email's format.
                if (TextUtils.isEmpty(email)) {
                    emailInput.setError("الحقل مطلوب");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    passwordInput.setError("الحقل مطلوب");
                    return;
                }

                if (listener != null) {
                    LinkDialogListener handler = (LinkDialogListener) listener;
                    ApiParam.Builder builder = ApiParam.Builder().i_method(4).i_action(3)
                            .s_mobile_number(handler.owner.getE164Phone());
                    // s_passcode is sent as null, and the password goes through userMD5Password.
                    Map<String, Object> params = builder.s_passcode(null).userEmail(email).userMD5Password(password)
                            .pnsType().pnsToken().s_firebase_id_token(handler.userId)
                            .s_firebase_verification_id(handler.verificationId)
                            .UDID().getParams();
                    // The spice manager comes from the helper's context, which must be a
                    // BaseActivity for the cast to succeed.
                    ApiClient.getService(UsersController.class)
                            .verificationLinkEmail(((BaseActivity) handler.owner.context).getSpiceManager(), params,
                                    new EmailRegisterListener(handler));
                }
            }
            break;
            case R.id.cancel: {
                if (listener != null) {
                    LinkDialogListener handler = (LinkDialogListener) listener;
                    PhoneLoginHelper helper = handler.owner;
                    // Skip builds the same phone and Firebase fields as OK, but with no email or
                    // password.
                    Map<String, Object> params = ApiParam.Builder().i_method(4).i_action(4)
                            .s_mobile_number(helper.getE164Phone())
                            .s_passcode(null).pnsType().pnsToken().s_firebase_id_token(handler.userId)
                            .s_firebase_verification_id(handler.verificationId)
                            .UDID().getParams();
                    ApiClient.getService(UsersController.class)
                            .verificationSkipToNewUser(((BaseActivity) helper.context).getSpiceManager(), params,
                                    new LoginRequestListener(helper));
                    // The dialog closes right after the skip request is queued, without waiting
                    // for its result. OK does not dismiss the dialog here.
                    handler.dialog.dismiss();
                }
            }
            break;

            case R.id.goolge: {
                // Requires the helper's context to be a PhoneLoginActivity, or the cast throws.
                if (listener != null)
                    ((PhoneLoginActivity) ((LinkDialogListener) listener).owner.context).signInWithGoogle();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_link_email_dialog);
        getWindow().setBackgroundDrawable(null);

        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        passwordInput = findViewById(R.id.new_pass);
        emailInput = findViewById(R.id.email);
        // The Google button is kept in a local because only its click handler is needed.
        View googleButton = findViewById(R.id.goolge);


        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
    }
}
