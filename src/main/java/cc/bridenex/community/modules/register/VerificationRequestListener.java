package cc.bridenex.community.modules.register;

import app.base.BaseActivity;

import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.robospice.callback.RequestCallback;

/**
 * Handles the checkVerification reply for a PhoneLoginHelper, whose context must be a BaseActivity
 * for the progress calls. It keeps the Firebase user id and verification id from the phone
 * sign-in. An accepted response with objects goes to handleLoginResponse, and an accepted one with
 * no objects opens the link dialog. A rejected response is left to checkResponse.
 */
class VerificationRequestListener extends RequestCallback
{

    final PhoneLoginHelper owner;
    final String userId;
    final String verificationId;

    VerificationRequestListener(PhoneLoginHelper owner,String userId , String verificationId)
    {
        this.owner = owner;
        this.userId = userId;
        this.verificationId = verificationId;
    }

    /* Override */

    @Override
    public void onRequestFinish()
    {
        ((BaseActivity)owner.context).hideProgress();

    }

    @Override
    public void onRequestStart()
    {
        ((BaseActivity)owner.context).showProgress("جاري الدخول..");
    }

    @Override
    public void onRequestSuccess(Object o)
    {
        BaseResponse baseResponse = (BaseResponse) o;

        if(BaseResponse.checkResponse(baseResponse,true,owner.context))
        {
            // A null object list is treated like an empty one and leads to the link dialog.
            if (baseResponse.getObjects() != null && !baseResponse.getObjects().isEmpty())
            {
                owner.handleLoginResponse(baseResponse);
            }
            else
            {
                // No account for this phone yet: ask to link it with an email
                LinkEmailPhoneDialoge dialog = new LinkEmailPhoneDialoge(owner.context);
                // The link listener keeps userId and verificationId so the follow-up request can
                // reuse them.
                dialog.listener = new LinkDialogListener(owner, userId, verificationId, dialog);
                dialog.show();
            }
        }
    }
}
