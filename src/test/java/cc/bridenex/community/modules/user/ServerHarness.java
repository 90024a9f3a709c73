/*
 * Helpers for Robolectric tests that make the app's real API calls and wait for their replies on
 * the test thread. register and logIn first set the device id from the email, so one email always
 * sends from the same device. Both pass their request to call. call starts a SpiceManager, sends
 * the request, and waits for onRequestFinish while idling the main looper. It then returns
 * whatever onRequestSuccess stored.
 */
package cc.bridenex.community.modules.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.robospice.AppSpiceService;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.SpiceManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The host's part for the profile and admin tests: the app started as MainApplication_ does, against the stand-in server. */
public final class ServerHarness {
    public static final String ADMIN = "admin@community.example";
    public static final String ADMIN_PASSWORD = "admin123";

    private ServerHarness() {
    }

    /** Which device the next requests come from (the server keeps a user's devices by this id). */
    public static void onDevice(String udid) {
        // Writes ANDROID_ID into Robolectric's secure settings for the test application, so later
        // reads of that setting in this process return udid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, udid);
    }

    /** Registers an account from its own device and leaves the session a guest's. */
    public static long register(String email, String nickname, String password) {
        onDevice("device-" + email);
        BaseResponse response = call((spice, listener) -> ApiClient.getService(UsersController.class).registerUser(spice,
                ApiParam.Builder().userEmail(email).userNickName(nickname).userPassword(password).UDID().getParams(), listener));
        // Expects the reply's first object to be the new TUser; an empty object list fails here.
        return ((TUser) response.getObjects().get(0)).getPk_i_id();
    }

    /** Logs in through the app's login call and session, as the login screen does. */
    public static void logIn(String email, String password) {
        onDevice("device-" + email);
        BaseResponse response = call((spice, listener) -> ApiClient.getService(UsersController.class).login(spice,
                ApiParam.Builder().userEmail(email).userMD5Password(password).UDID().getParams(), listener));
        // Fails the test unless the session accepts the login reply.
        assertTrue(UserSession.saveLoggedInUser(response));
    }

    /**
     * One API call, given the manager to run on and the callback to report to, so call() owns
     * starting, waiting and stopping.
     */
    public interface Request {
        void send(SpiceManager spice, RequestCallback listener);
    }

    /**
     * Returns null when onRequestFinish fires without onRequestSuccess.
     */
    public static BaseResponse call(Request request) {
        SpiceManager spice = new SpiceManager(AppSpiceService.class);
        spice.start(RuntimeEnvironment.getApplication());
        // One-element arrays let the anonymous callback write results that the enclosing method
        // reads after waiting.
        BaseResponse[] reply = new BaseResponse[1];
        boolean[] done = new boolean[1];
        request.send(spice, new RequestCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                reply[0] = (BaseResponse) result;
            }

            @Override
            public void onRequestFinish() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // Stopped only after the reply arrives, so each call leaves no manager running.
        spice.shouldStop();
        return reply[0];
    }

    public static void idle() {
        // Runs the tasks queued on Robolectric's main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) {
        // At most 500 checks with 20 ms sleeps between them, about 10 seconds, before the assert
        // below reports "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
