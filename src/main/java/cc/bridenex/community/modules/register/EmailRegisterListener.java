/*
 * Request callback tied to a LinkDialogListener, which reaches the PhoneLoginHelper through
 * owner.owner. That helper's context must be a BaseActivity, because progress is shown on start
 * and hidden on finish. Failures go to ErrorHandler. An accepted response closes the link dialog
 * and goes to the helper's login handling, while a rejected one shows any s_email and s_password
 * field errors as short toasts.
 */
package cc.bridenex.community.modules.register;

import android.widget.Toast;

import app.base.BaseActivity;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;

class EmailRegisterListener extends RequestCallback
{


    final LinkDialogListener owner;

    EmailRegisterListener(LinkDialogListener owner)
    {
        this.owner = owner;
    }

    /* Override */

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        ErrorHandler.handle(spiceException, null);
    }

    @Override
    public void onRequestFinish()
    {
        ((BaseActivity)owner.owner.context).hideProgress();
    }

    @Override
    public void onRequestStart()
    {
        ((BaseActivity)owner.owner.context).showProgress("جاري الدخول..");
    }

    @Override
    public void onRequestSuccess(Object o)
    {
        BaseResponse response= (BaseResponse) o;

        if(BaseResponse.checkResponse(response,true,owner.owner.context))
        {
            // The link dialog is dismissed first, because handleLoginResponse may open the name
            // dialog or finish the activity.
            owner.dialog.dismiss();
            owner.owner.handleLoginResponse(response);
        }else
        {

            if(response.mResponseStatus!=null && response.mResponseStatus.errors !=null && !response.mResponseStatus.errors.isEmpty())
            {
                // The two keys are checked separately, so when both fields fail, two toasts are
                // queued with the email one first.
                if(response.mResponseStatus.errors.containsKey("s_email"))
                    Toast.makeText(owner.owner.context,response.mResponseStatus.errors.get("s_email").getMessage(),Toast.LENGTH_SHORT).show();

                if(response.mResponseStatus.errors.containsKey("s_password"))
                    Toast.makeText(owner.owner.context,response.mResponseStatus.errors.get("s_password").getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

    }
}
