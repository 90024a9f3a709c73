package cc.bridenex.community.modules.register;

import android.widget.Toast;

import app.base.BaseActivity;
import app.base.BaseApplication;

import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.robospice.callback.RequestCallback;

/**
 * Request callback owned by a ChangeNameListener, which reaches the PhoneLoginHelper through
 * owner.owner for progress and login handling. An accepted response is passed to
 * handleLoginResponse and the name dialog is then closed. A rejected response toasts its
 * s_nickname error if one is present.
 */
class NicknameRequestListener extends RequestCallback
{

    final ChangeNameListener owner;

    NicknameRequestListener(ChangeNameListener owner)
    {
        this.owner = owner;
    }


    /* Override */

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
            // Unlike the email flow, the dialog is dismissed only after handleLoginResponse has
            // run.
            owner.owner.handleLoginResponse(response);
            owner.dialog.dismiss();
        }else
        {
            if(response.mResponseStatus!=null && response.mResponseStatus.errors !=null && !response.mResponseStatus.errors.isEmpty())
            {
                // This error is toasted with BaseApplication.appContext rather than the helper's
                // context.
                if(response.mResponseStatus.errors.containsKey("s_nickname"))
                    Toast.makeText(BaseApplication.appContext,response.mResponseStatus.errors.get("s_nickname").getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
