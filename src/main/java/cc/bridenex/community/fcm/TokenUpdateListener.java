/*
 * Receives the token fetch result and, when the fetch succeeded and a user is logged in, uploads
 * the token along with the push type and device id. A new SpiceManager is started on the
 * application context for each upload, and TokenUpdateCallback stops it when the request finishes.
 * A failed fetch or a logged-out session drops the token here without any retry.
 */
package cc.bridenex.community.fcm;

import android.content.Context;

import androidx.annotation.NonNull;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.modules.user.UserSession;

import app.base.BaseApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.robospice.AppSpiceService;
import com.octo.android.robospice.SpiceManager;

public final class TokenUpdateListener implements OnCompleteListener {

    /**
     * Shared by every token request; it holds no state, so one instance is enough.
     */
    public static final TokenUpdateListener INSTANCE = new TokenUpdateListener();

    @Override
    public final void onComplete(@NonNull Task task) {


        if (!task.isSuccessful())
            return;

        // The task is raw-typed, so the result is cast; a successful token task yields the token
        // string.
        String newToken = (String) task.getResult();
        Context context = BaseApplication.appContext;
        if (UserSession.isLoggedIn()) {

            // A new manager for each upload; its lifetime ends when the callback passed below
            // calls shouldStop.
            SpiceManager spiceManager = new SpiceManager(AppSpiceService.class);
            spiceManager.start(context);
            ApiClient.getService(UsersController.class).updateToken(spiceManager, new ApiParam.Builder()
                            .pnsType()
                            .pnsToken(newToken)
                            .UDID().getParams(),
                    new TokenUpdateCallback(spiceManager));
        }

    }

    private TokenUpdateListener() {}

}
