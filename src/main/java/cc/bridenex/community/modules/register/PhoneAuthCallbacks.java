package cc.bridenex.community.modules.register;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseActivity;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.fcm.auth.PhoneAuthManager;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.mellevia.Helpers.ApiClient;

import java.util.Map;

/**
 * Adapts a PhoneAuthManager's view callbacks to a PhoneLoginHelper. The helper's context must be
 * an AppCompatActivity, and also a BaseActivity for the verification request. onStart and
 * hideLoading toggle the helper's progress dialog, showCodeInput brings up the shared code dialog,
 * and getPhoneNumber supplies the E.164 number. After sign-in, the code dialog is closed and a
 * checkVerification request carries the phone number and both ids to a
 * VerificationRequestListener. Errors close the dialog and show a toast.
 */
class PhoneAuthCallbacks  implements PhoneAuthManager.PhoneAuthView
{

    final PhoneLoginHelper owner;


    PhoneAuthCallbacks(PhoneLoginHelper owner)
    {
        this.owner=owner;
    }


    /* Override */

    @Override
    public String getPhoneNumber()
    {
        // Returns an empty string when the picker's number cannot be parsed.
        return owner.getE164Phone();
    }

    @Override
    public void onSignedIn(String userId, String verificationId)
    {

        // The null check covers a sign-in that arrives before showCodeInput has created the
        // dialog.
        if(owner.phoneDialog!=null && owner.phoneDialog.isShowing())
            owner.phoneDialog.dismiss();


        // userId goes into s_firebase_id_token and verificationId into s_firebase_verification_id.
        // The listener gets them in the same order for a possible link step.
        Map<String,Object> params= ApiParam.Builder()
                .i_method(4)
                .s_mobile_number(owner.getE164Phone())
                .pnsType().pnsToken()
                .s_firebase_id_token(userId)
                .s_firebase_verification_id(verificationId)
                .UDID()
                .getParams();
        ApiClient.getService(UsersController.class).checkVerification(((BaseActivity) owner.context).getSpiceManager(),params,new VerificationRequestListener(owner,userId,verificationId));

    }


    @Override
    public void showCodeInput() {

        // The dialog is created once and kept on the helper, so repeated calls reuse it with the
        // same SmsCodeListener.
        if(owner.phoneDialog ==null)
        {
            owner.phoneDialog = new PhoneDialoge(getContext());
            owner.phoneDialog.listener = new SmsCodeListener(this);
        }


        // Guards against calling show on a dialog that is already on screen.
        if(!owner.phoneDialog.isShowing())
            owner.phoneDialog.show();
    }

    @Override
    public void showError(FirebaseException e)
    {

        if(owner.phoneDialog!=null && owner.phoneDialog.isShowing())
            owner.phoneDialog.dismiss();

        // Invalid credentials get a fixed message, and every other exception shows its own
        // getMessage text.
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            Toast.makeText(owner.context,"خطأ في الكود المستخدم",Toast.LENGTH_LONG).show();
        } else if (e instanceof FirebaseTooManyRequestsException) {
            Toast.makeText(owner.context,e.getMessage(),Toast.LENGTH_LONG).show();
        }else
            Toast.makeText(owner.context,e.getMessage(),Toast.LENGTH_LONG).show();

    }

    @Override
    public void hideLoading()
    {
        PhoneLoginHelper.setProgressVisible(owner,false);
    }

    @Override
    public AppCompatActivity getContext() {
        // Plain cast of the helper's context, so a context that is not an AppCompatActivity throws
        // a ClassCastException here.
        return (AppCompatActivity) owner.context;
    }

    @Override
    public void onStart()
    {
        PhoneLoginHelper.setProgressVisible(owner,true);
    }

    /**
     * The code dialog's listener; cancel reaches the helper's dialog through callback.
     */
    static class SmsCodeListener implements PhoneDialoge.PhoneDialogListener
    {
        final PhoneAuthCallbacks callback;

        SmsCodeListener(PhoneAuthCallbacks callback)
        {
            this.callback = callback;
        }
    }



}
