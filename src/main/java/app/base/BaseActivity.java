/*
 * Base screen that gives subclasses a RoboSpice request manager, one reusable progress dialog, a
 * per-screen cache of user nicknames, and admin actions that ban users or toggle topics. onCreate
 * builds the manager and dialog before the onSetup hook runs, and onDestroy hides the dialog and
 * stops the manager. The admin actions show progress while a request runs. On success they store
 * the result in Realm and post events so other screens can refresh.
 */
package app.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.AdminController;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.CountriesRefreshEvent;
import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.community.modules.app.FavoritesRefreshEvent;
import cc.bridenex.community.modules.app.RefreshEvent;
import cc.bridenex.community.modules.app.StatusEvent;
import cc.bridenex.community.modules.app.UserEnabledEvent;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.AppBootstrap;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.AppSpiceService;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import shared.util.text.TextBuilder;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity
public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Subclasses answer this. When it is false no SpiceManager is created, and getSpiceManager
     * throws.
     */
    public abstract boolean hasSpiceService();

    /**
     * Created and started in onCreate only when hasSpiceService is true, otherwise it stays null.
     */
    protected SpiceManager spiceManager;

    /**
     * Maps user id to nickname. Only ids found in Realm are stored here.
     */
    protected Map<Long, String> userNamesCache = new HashMap<>();


    public InterstitialAdManager interstitialAdManager;

    /**
     * Runs once the annotated views are bound and passes control to the onViewsReady hook.
     */
    @AfterViews
    protected void afterViews() {
        onViewsReady();
    }

    protected void onViewsReady() {
    }

    /**
     * Built in onCreate. Until then showProgress and hideProgress do nothing.
     */
    ProgressDialog progressDialog;

    protected void onSetup() {
    }

    /**
     * The map created here is shared by the list callback and a possible duration prompt, and both
     * fill it before disableUser sends it.
     */
    public void showBanDialog(long userId) {
        Map<String, String> map = new HashMap<>();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseActivity.this);
        builder.title("أختر نوع الحظر");

        builder.items(R.array.user_ban_type);
        builder.itemsCallbackSingleChoice(-1, new BanTypeCallback(this, map, userId));
        builder.itemsGravity(GravityEnum.END);
        builder.positiveText("موافق");
        builder.negativeText("الغاء");
        builder.show();
    }

    /**
     * When a CountriesRefreshEvent arrives, the screen hides its progress dialog and closes.
     */
    @Subscribe
    public void closeEvent(CountriesRefreshEvent e) {
        hideProgress();
        finish();
    }

    /**
     * Sends the opposite of isEnabled as the new state. On success it removes the local topic row
     * and posts refresh and status events.
     */
    public void toggleTopicEnabled(final long topicId, final boolean isEnabled) {

        ApiClient.getService(TopicController.class).editTopic(getSpiceManager(), TextBuilder.join("ITEM", topicId),
                new ApiParam.Builder().iId("" + topicId).enable(!isEnabled).getParams(), new RequestCallback() {
                    @Override
                    public void onRequestStart() {
                        try {
                            showProgress("جاري طلب الحذف..");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFinish() {
                        try {
                            hideProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object response) {
                        BaseResponse result = (BaseResponse) response;
                        if (BaseResponse.checkResponse(result, true, BaseActivity.this)) {
                            new FavoritesRefreshEvent().post();
                            new RefreshEvent().post();
                            try {
                                // If no row has this id, findFirst gives null and the delete
                                // throws. The catch then also skips the StatusEvent below.
                                RealmHelper.executeTransaction(realm -> realm.where(TTopic.class).equalTo("pk_i_id", Long.valueOf(topicId)).findFirst().deleteFromRealm());
                                new StatusEvent(topicId, !isEnabled).post();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Progress is shown before the request is queued and hidden in onRequestFinish, so it closes
     * after success and after failure.
     */
    public void disableUser(Map<String, Object> map) {
        this.showProgress("جاري الارسال...");
        ApiClient.getService(AdminController.class).disUser(getSpiceManager(), map, new RequestCallback() {
            @Override
            public void onRequestFinish() {
                try {
                    BaseActivity.this.hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                ErrorHandler.handle(e, null);
            }

            @Override
            public void onRequestSuccess(Object response) {
                BaseResponse result = (BaseResponse) response;
                try {
                    if (BaseResponse.checkResponse(result, true, BaseActivity.this)) {
                        // The first object in the response is taken as the updated user and saved
                        // or merged into Realm by primary key.
                        TUser tUser = (TUser) result.getObjects().get(0);
                        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(tUser));
                        if (tUser != null) {
                            // The event carries the user id and the new enabled flag so that
                            // listeners can update their views.
                            EventBus.getDefault().post(new UserEnabledEvent(tUser.getPk_i_id(), tUser.isB_enabled()));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

    /**
     * Precondition: the subclass must return true from hasSpiceService. Calling this earlier than
     * onCreate returns null.
     */
    public SpiceManager getSpiceManager() {
        if (!hasSpiceService()) {
            throw new RuntimeException("You called get spiceManager() without set spiceService class!");
        }
        return spiceManager;
    }

    /**
     * Returns "" for ids of 0 or below, for ids not in Realm, and on errors. A missing id is not
     * cached, so it is looked up again on every call.
     */
    public String getUserName(long userId) {
        if (userId <= 0) {
            return "";
        } else if (userNamesCache.containsKey(userId)) {
            return userNamesCache.get(userId);
        } else {
            TUser tUser = null;
            try {
                tUser = RealmHelper.defaultRealm.where(TUser.class).equalTo("pk_i_id", Long.valueOf(userId)).findFirst();
                // caching
                if (tUser != null) {
                    userNamesCache.put(tUser.getPk_i_id(), tUser.getS_nickname());
                    return tUser.getS_nickname();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing while the dialog is already showing, so a second call keeps the first message.
     */
    public void showProgress(String message) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so it exists before anything else in setup runs.
        interstitialAdManager = new InterstitialAdManager(this);

        super.onCreate(savedInstanceState);
        if (hasSpiceService()) {
            spiceManager = new SpiceManager(AppSpiceService.class);
            spiceManager.start(this);
        }
        // Paired with unregisterSubscriber in onDestroy.
        AppBootstrap.registerSubscriber(this);


        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only hideProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("");
        progressDialog.setMessage("");

        // Runs last, so subclasses find the spice manager and progress dialog already built.
        onSetup();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog while the activity still has its window.
        hideProgress();
        AppBootstrap.unregisterSubscriber(this);
        try {
            // The manager is stopped only if it was created and started.
            if (spiceManager != null && spiceManager.isStarted()) {
                spiceManager.shouldStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
