/*
 * Dialog for typing the SMS code of a phone sign-in. OK passes the trimmed, non-empty code to the
 * shared PhoneAuthManager to verify it. Resend asks the manager to send a new code. Cancel signs
 * out the manager's auth and dismisses the phone dialog held by the callback's owner. All three
 * actions need listener to be set; while it is null, only the empty-code check runs.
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
import cc.bridenex.community.fcm.auth.PhoneAuthManager;

public class PhoneDialoge extends Dialog implements View.OnClickListener {


    public interface PhoneDialogListener {

    }

    /**
     * Set from outside. Cancel casts it, so it must be a PhoneAuthCallbacks.SmsCodeListener when
     * that button is used.
     */
    PhoneDialogListener listener;

    View okButton, cancelButton,resendButton;
    EditText pinInput;

    public PhoneDialoge(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:{
                // The code is trimmed, so input made only of spaces counts as empty.
                String smsCode = pinInput.getText().toString().trim();
                if(TextUtils.isEmpty(smsCode)){
                    pinInput.setError("الحقل مطلوب");
                }else if(listener!=null){
                    PhoneAuthManager.getInstance().verifyCode(smsCode);
                }
            }break;
            case R.id.resend:{
                if(listener!=null){
                    PhoneAuthManager.getInstance().sendVerificationCode();
                }
            }break;
            case R.id.cancel:{
                if (listener != null) {
                    // listener must be a PhoneAuthCallbacks.SmsCodeListener.
                    PhoneAuthCallbacks.SmsCodeListener smsCodeListener =
                            (PhoneAuthCallbacks.SmsCodeListener) listener;
                    // Sign-out happens before the dialog is dismissed, and both use objects
                    // reached through the manager and the listener rather than this dialog.
                    PhoneAuthManager.getInstance().auth.signOut();
                    smsCodeListener.callback.owner.phoneDialog.dismiss();
                }}

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_sms_code_dialog);
        getWindow().setBackgroundDrawable(null);

        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        pinInput = findViewById(R.id.pin);
        resendButton = findViewById(R.id.resend);


        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }
}
