/*
 * Lists server status codes as bit flags, mostly powers of two, and turns a code into user-facing
 * actions. handleCode tests the bits of its own constant's code: it shows a dialog for the popup
 * flag and a long toast for the toast flag. For any access or authentication flag it logs out and
 * opens registration. The dialog may also open a link when the code carries the link flag and a
 * URL is present.
 */
package cc.bridenex.community.api.response;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.modules.register.RegisterActivity_;
import cc.bridenex.community.modules.user.UserSession;

import com.google.android.material.snackbar.Snackbar;

import app.base.BaseApplication;

public enum StatusCodes {

    RESULT(999999),
    SUCCESS(0),
    ERROR(1),
    GENERAL_SYSTEM(2),
    GENERAL_NOT_IMPLEMENTED(4),
    GENERAL_NOT_FOUND(8),

    AUTH_INVALID_ACCOUNT_TYPE(16),
    AUTH_LOGIN_FAILED(32),
    AUTH_TOKEN_INVALID(64),
    AUTH_TOKEN_NOT_FOUND(128),
    AUTH_SESSION_EXPIRED(256),
    AUTH_SESSION_INVALID(512),

    ACCESS_DENIED(1024),
    ACCESS_USER_DEACTIVATED(2048),

    DATA_FAILED(4096),
    DATA_NOT_FOUND(8192),
    POST_DATA_NOT_PROVIDED(16384),
    POST_DATA_INVALID(32768),

    SHOW_TOAST_MESSAGE(65536),
    SHOW_POPUP_MESSAGE(131072),
    ACTION_OPEN_LINK(262144);

    /**
     * Holds the numeric flag, matched against other constants by bitwise AND.
     */
    public int mCode;

    StatusCodes(int code) {
        mCode = code;
    }

    /**
     * Ignores the passed context and always uses the application context. Concatenating with an
     * empty string turns a null message into the text null.
     */
    private void showToast(final Context  context, final String message) {
        Toast.makeText(BaseApplication.appContext, "" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * The cast fails for a non-Activity or null context. The exception is caught and printed, and
     * no snackbar is shown.
     */
    private void showSnackbar(Context context, final String message) {
        try {
            Activity activity = (Activity) context;
            View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(rootView, "" + message, Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(Color.RED);
            snackbar.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns without showing anything when there is no context. isError only selects which of the
     * two title strings is used.
     */
    private void showPopUp(final Context ctx, final String url, final int code, final String message, boolean isError) {
        if (ctx == null)
            return;

        new AlertDialog.Builder(ctx).
                setMessage(message).
                setTitle((isError) ? "خطأ" : "تنوية").
                setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The link opens only if the code has the ACTION_OPEN_LINK bit and url is
                        // non-null. Otherwise the button just closes the dialog.
                        if ((code & StatusCodes.ACTION_OPEN_LINK.mCode) != 0 && url !=null) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // without a caller context, open the link in a new task from the application context
                            if(ctx!=null){
                                ctx.startActivity(intent);
                            }else {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                BaseApplication.appContext.startActivity(intent);
                            }


                        }
                        dialog.dismiss();
                    }
                }).
                setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void ACCESS_TOKEN_INVALID(Context context) {

    }

    /**
     * Clears the session first, so logout happens even when context is null. The NEW_TASK flag
     * lets registration start from a non-Activity context.
     */
    private void ACCESS_TOKEN_MISSING(Context context) {
        UserSession.logout();
        if(context!=null)
        new RegisterActivity_.IntentBuilder_(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    private void FORCE_USER_PROFILE_UPDATE(Context context) {
    }

    /**
     * Shows the message in a red snackbar through showSnackbar.
     */
    private void USER_DEACTIVATED(Context context, String message) {
        showSnackbar(context,message);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },3000);
    }


    public void handleCode(final String message, final Context context, final String url) {
        final int code = this.mCode;
        // isWarning is set from the ERROR bit (value 1), so for ERROR itself 1 & 1 gives true.
        final boolean isWarning = (ERROR.mCode & code) != 0;
        // SUCCESS.mCode is 0, so the AND is always 0 and isError ends up equal to isWarning.
        final boolean isError = (SUCCESS.mCode & code) == 0 ? isWarning : false;

        // For SHOW_POPUP_MESSAGE, 131072 & 131072 is nonzero, so the dialog is shown; for SUCCESS,
        // 131072 & 0 is 0 and it is not.
        final boolean showPopup = (SHOW_POPUP_MESSAGE.mCode & code) != 0;
        if (showPopup) {
            showPopUp(context, url,code, message, isError);
        }

        final boolean showToast = (this.mCode & SHOW_TOAST_MESSAGE.mCode) != 0;
        if (showToast) {
            showToast(context, message);
        }

        // Popup and toast are raised before this check, so the message is shown before the session
        // is cleared. For AUTH_SESSION_EXPIRED, 256 & 256 = 256 marks the session as expired.
        final boolean accessDenied = (this.mCode & ACCESS_DENIED.mCode) != 0;
        int accessTokenInvalid = this.mCode & AUTH_TOKEN_INVALID.mCode;
        int accessTokenMissing = this.mCode & AUTH_TOKEN_NOT_FOUND.mCode;
        int accessSessionExpired = this.mCode & AUTH_SESSION_EXPIRED.mCode;
        int accessSessionInvalid = this.mCode & AUTH_SESSION_INVALID.mCode;

        // any authentication failure logs out once and sends the user to registration
        if (accessDenied || accessTokenInvalid != 0 || accessTokenMissing != 0
                || accessSessionExpired != 0 || accessSessionInvalid != 0) {
            ACCESS_TOKEN_MISSING(context);
        }


    }
}
