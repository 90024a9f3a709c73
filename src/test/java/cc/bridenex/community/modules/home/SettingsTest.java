/*
 * Logs in as the ServerHarness admin, opens the settings screen through FragmentHolderActivity_
 * with FragmentType.SETTING, and drives its change-password dialog. A mismatched repeat is refused
 * in the dialog. A matching one changes the password on the server, which the test proves by
 * trying both passwords in fresh login requests.
 */
package cc.bridenex.community.modules.home;

import cc.bridenex.community.HostApp;

import static cc.bridenex.community.modules.user.ServerHarness.ADMIN;
import static cc.bridenex.community.modules.user.ServerHarness.ADMIN_PASSWORD;
import static cc.bridenex.community.modules.user.ServerHarness.idle;
import static cc.bridenex.community.modules.user.ServerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.FragmentType;
import cc.bridenex.community.modules.user.ServerHarness;

import com.mellevia.Helpers.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen's change-password dialog against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SettingsTest {

    @Test
    public void changePasswordChecksTheRepeatThenChangesItOnTheServer() {
        ServerHarness.logIn(ADMIN, ADMIN_PASSWORD);
        FragmentHolderActivity_ settings = Robolectric.buildActivity(FragmentHolderActivity_.class,
                new FragmentHolderActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).withType(FragmentType.SETTING).get()).setup().get();
        // Idling lets the screen's startup work finish before the edit-password button is tapped.
        idle();
        settings.findViewById(R.id.editpass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.oldPass)).setText(ADMIN_PASSWORD);
        ((EditText) dialog.findViewById(R.id.new_pass)).setText("secret77");
        EditText repeat = dialog.findViewById(R.id.repass);

        repeat.setText("secret78");
        dialog.findViewById(R.id.ok).performClick();
        // With new and repeat different the dialog stays open and marks the repeat field.
        assertEquals("كلمة المرور غير متطابقة", repeat.getError().toString());

        repeat.setText("secret77");
        dialog.findViewById(R.id.ok).performClick();
        // The server call is waited on through the dialog closing, before any login is tried.
        waitFor(() -> !dialog.isShowing());
        // After the change the old password no longer logs in and the new one does.
        assertFalse(logsIn(ADMIN_PASSWORD));
        assertTrue(logsIn("secret77"));
    }

    private static boolean logsIn(String password) {
        // Sends a login for the admin email with the given password through UsersController and
        // returns the response status, true when the server accepted it.
        return ServerHarness.call((spice, listener) -> ApiClient.getService(UsersController.class).login(spice,
                ApiParam.Builder().userEmail(ADMIN).userMD5Password(password).UDID().getParams(), listener)).mResponseStatus.getStatus();
    }
}
