package cc.bridenex.community.modules.register;

import app.base.BaseActivity;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Login request callback bound to a PhoneLoginHelper whose context must be a BaseActivity, since
 * progress is shown on start and hidden on finish through it. Failures go to ErrorHandler, and a
 * response accepted by checkResponse is handed to handleLoginResponse.
 */
class LoginRequestListener extends RequestCallback
{



    final PhoneLoginHelper owner;

    LoginRequestListener(PhoneLoginHelper owner)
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
        ((BaseActivity)owner.context).hideProgress();
    }

    @Override
    public void onRequestStart() {
        ((BaseActivity)owner.context).showProgress("جاري الدخول..");
    }

    @Override
    public void onRequestSuccess(Object o)
    {
        BaseResponse response= (BaseResponse) o;
        // A rejected response gets no further handling here beyond whatever checkResponse itself
        // does.
        if(BaseResponse.checkResponse(response,true,owner.context))
        {
            owner.handleLoginResponse(response);
        }
    }

}
