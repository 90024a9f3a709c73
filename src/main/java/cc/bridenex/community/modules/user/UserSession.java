/*
 * Static helpers for the signed-in account, built on the user id and access token kept in
 * CommunityApplication.prefs and on the TUser rows in the default Realm. A session counts as
 * logged in only when the id is positive and the token is non-empty. saveLoggedInUser sets both
 * from a login response, and logout clears them. getCurrentUser and isAdmin read the stored user,
 * refreshCurrentUser fetches it again to update the notification prefs, and requireLogin stops
 * guests with a dialog.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseApplication;
import app.helpers.api.response.ResponseHelper;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TNotification;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.db.tables.TUserDevice;
import cc.bridenex.community.fcm.MyFcmListenerService;
import cc.bridenex.community.modules.app.ClearEvent;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.NewNotificationsEvent;
import cc.bridenex.community.modules.app.UserLoggedOutEvent;
import cc.bridenex.community.modules.register.RegisterActivity_;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.AppSpiceService;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.SpiceManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.NoSuchElementException;

public class UserSession {


    public static long getUserId() {
        return CommunityApplication.prefs.getUserId().get();
    }

    /**
     * Returns an unmanaged copy made with copyFromRealm, so callers may keep it apart from the
     * Realm instance. It is null when no row matches or the query throws.
     */
    public static TUser getCurrentUser() {
        try {
            TUser res = null;
            try {
                TUser user = RealmHelper.defaultRealm.where(TUser.class).equalTo("pk_i_id", CommunityApplication.prefs.getUserId().get()).findFirst();
                if (user != null) {
                    res = RealmHelper.defaultRealm.copyFromRealm(user);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        } finally {

        }
    }


    /**
     * Requires a logged-in session and the admin flag on the stored row; with no stored user the
     * result is false.
     */
    public static boolean isAdmin() {
        TUser user = getCurrentUser();
        return isLoggedIn() && user != null && user.isB_admin();
    }


    public static boolean isLoggedIn() {
        // logout writes 0 here, so a non-positive id means there is no session.
        if (CommunityApplication.prefs.getUserId().get() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(CommunityApplication.prefs.getUserAccessToken().get())) {
            return false;
        }
        return true;

    }


    public static void logout() {
        // This must run before the id is reset, because getUserId supplies the id passed along.
        // The event is posted only after both values are cleared, so subscribers see the
        // logged-out state.
        MyFcmListenerService.updateAuthTopics(false, getUserId());
        CommunityApplication.prefs.getUserId().put(0L);
        CommunityApplication.prefs.getUserAccessToken().put("");
        new UserLoggedOutEvent().post();
    }

    /**
     * @param context
     * @return true if is guest (not logged in)
     */
    public static boolean requireLogin(Context context) {
        // Returns true when the caller is a guest and should stop; the dialog is shown as a side
        // effect.
        boolean guest = !UserSession.isLoggedIn();
        if (guest) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.app_guest_text);
            final AlertDialog dlg = builder.create();
            dlg.setTitle(R.string.app_guest_title);
            // Touches outside the dialog do not close it.
            dlg.setCanceledOnTouchOutside(false);

            dlg.setButton(DialogInterface.BUTTON_POSITIVE, "تسجيل الدخول", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Starts registration with the caller's context, then closes the dialog.
                    new RegisterActivity_.IntentBuilder_(context).start();
                    dlg.dismiss();
                }
            });

            dlg.setButton(DialogInterface.BUTTON_NEUTRAL, "إلغاء", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
        return guest;
    }

    public static void refreshCurrentUser(SpiceManager spiceManager, Context context) {

        // Set only when no manager was passed in. It is started here and stopped in
        // onRequestFinish, so the temporary manager does not outlive the request.
        SpiceManager temporaryManager;

        if (spiceManager == null) {
            temporaryManager = new SpiceManager(AppSpiceService.class);
            temporaryManager.start(context);
        } else {
            temporaryManager = null;
        }

        ApiClient.getService(UsersController.class).getMe(
                "me", spiceManager == null ? temporaryManager : spiceManager,
                new RequestCallback() {
                    @Override
                    public void onRequestFinish() {
                        if (temporaryManager != null) {
                            try {
                                temporaryManager.shouldStop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object result) {
                        BaseResponse<TUser> response = ((BaseResponse<TUser>) result);

                        // A missing response, a missing status or a false status ends the callback
                        // silently, with no message.
                        if (response == null
                                || response.mResponseStatus == null
                                || !response.mResponseStatus.getStatus()

                                ) {
                            return;
                        }

                        if (response.getObjects() == null) {
                            return;
                        }

                        TUser user = (TUser) ResponseHelper.firstObject(response);

                        if (user != null) {
                            int notificationsCount = user.getI_notifications_count();
                            // The stored count is always overwritten, even with 0.
                            CommunityApplication.prefs.getNotificationCount().put(notificationsCount);

                            // NewNotificationsEvent is posted only for a positive count; ClearEvent is
                            // posted for any returned user.
                            if (notificationsCount > 0) {
                                new NewNotificationsEvent().post();
                            }

                            // Without a seen date, the previously stored time is kept.
                            Date seenDate = user.getDt_notification_seen_date();
                            if (seenDate != null) {
                                long dateTime = seenDate.getTime();
                                CommunityApplication.prefs.getLastNotificationSeenDateTime().put(dateTime);
                            }

                            new ClearEvent().post();
                        }


                    }
                });


    }


    /**
     * Each failure path shows a short toast and returns false. The session prefs are written only
     * after every check passes, so a failed login keeps the previous id and token.
     */
    public static boolean saveLoggedInUser(BaseResponse<TUser> response) {
        TUser user = null;

        if (response.getObjects() == null) {
            Toast.makeText(BaseApplication.appContext, ErrorHandler.getMessage(333), Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            // iterator().next() throws on an empty list, and the fallback get(0) runs only for a
            // non-empty list, so an empty list ends with user null.
            user = response.getObjects().iterator().next();
        } catch (NoSuchElementException e) {
            if (!response.getObjects().isEmpty()) {
                user = response.getObjects().get(0);
            }

            e.printStackTrace();
        }

        if (user == null) {
            Toast.makeText(BaseApplication.appContext, ErrorHandler.getMessage(333), Toast.LENGTH_SHORT).show();
            return false;
        }

        final TUser userToSave = user;

        // The user is stored before the enabled check, so a disabled account's row is still saved
        // in Realm.
        RealmHelper.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(userToSave);
            }
        });

        if (!user.isB_enabled()) {
            Toast.makeText(BaseApplication.appContext, ErrorHandler.getMessage(666),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        TUserDevice device = null;

        // Only the user's first device supplies the access token.
        if (user.getUserDevices() != null && user.getUserDevices().iterator().hasNext()) {
            device = user.getUserDevices().iterator().next();
        }
        if (device == null) {

            Toast.makeText(BaseApplication.appContext, ErrorHandler.getMessage(444),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String accessToken = device.getS_access_token();
        if (TextUtils.isEmpty(accessToken)) {
            Toast.makeText(BaseApplication.appContext, ErrorHandler.getMessage(555),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        CommunityApplication.prefs.getUserAccessToken().put(accessToken);

        // The id must be stored before updateAuthTopics below, which reads it back through
        // getUserId.
        CommunityApplication.prefs.getUserId().put(user.getPk_i_id());

        // Clears the favorite and following dates on all local topics, so no such marks remain
        // from before this login. This transaction runs asynchronously, unlike the notification
        // delete below.
        RealmHelper.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<TTopic> topics = realm.where(TTopic.class).isNotNull("dt_favorite_date").or().isNotNull("dt_following_date").findAll();
                if (topics != null) {
                    for (int i = 0; i < topics.size(); i++) {
                        TTopic t = topics.get(i);
                        t.setDt_favorite_date(null);
                        t.setDt_following_date(null);
                    }
                }

            }
        });


        MyFcmListenerService.updateAuthTopics(true, getUserId());

        RealmHelper.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Every stored notification is removed synchronously before true is returned.
                realm.delete(TNotification.class);
            }
        });
        return true;
    }

}
