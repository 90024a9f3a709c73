/*
 * Drives RegisterActivity_ and the screens and dialogs it opens against CommunityServer: email
 * login, the register form with its avatar picker, the forgotten-password dialog, phone-code login
 * with its link and nickname dialogs, and Google sign-in. Each test starts as a guest. Outcomes
 * arrive asynchronously, so the tests wait on a visible change such as an error, a toast, a dialog
 * or the screen finishing before checking UserSession. Activities the screens start are not run:
 * the tests read the started intent and answer with receiveResult, or build the next activity from
 * it.
 */
package cc.bridenex.community.modules.register;

import cc.bridenex.community.HostApp;

import static cc.bridenex.community.modules.user.ServerHarness.idle;
import static cc.bridenex.community.modules.user.ServerHarness.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.user.UserSession;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.PhoneAuthProvider;
import com.yalantis.ucrop.UCrop;

import communityserver.CommunityServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen (RegisterActivity_), the register form and the login dialogs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class LoginRegisterTest {
    /**
     * The form is given this number without its first two characters, so "+12015550123" is typed
     * as "2015550123".
     */
    private static final String PHONE = "+12015550123";

    @Before
    public void guest() {
        // User id 0 and an empty access token put the app in the guest state before each test.
        CommunityApplication.prefs.getUserId().put(0L);
        CommunityApplication.prefs.getUserAccessToken().put("");
    }

    @After
    public void tearDown() {
        // CommunityServer is stopped after every test, including failed ones, since JUnit runs
        // @After methods regardless.
        CommunityServer.stop();
    }

    @Test
    public void emailLoginShowsTheWrongPasswordThenLogsIn() {
        RegisterActivity_ screen = screen();
        // The email form is flipped into view before its fields are used.
        screen.findViewById(R.id.emailFlip).performClick();
        screen.emailInput.setText("admin@community.example");
        screen.passwordInput.setText("wrong-password");
        screen.findViewById(R.id.OkEmail).performClick();
        // The wrong-password error arrives after the server answers, so the test waits for it
        // before reading it.
        waitFor(() -> screen.passwordInput.getError() != null);
        assertEquals("كلمة المرور غير صحيحة", screen.passwordInput.getError().toString());
        assertFalse(UserSession.isLoggedIn());

        screen.passwordInput.setText("admin123");
        screen.findViewById(R.id.OkEmail).performClick();
        // A correct password ends with the login screen finishing and the admin's session stored.
        waitFor(screen::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        assertEquals("المشرف", UserSession.getCurrentUser().getS_nickname());
    }

    @Test
    public void registerRefusesBadInputThenRegistersWithACroppedAvatar() throws Exception {
        RegisterActivity_ screen = screen();
        FragmentHolderActivity_ holder = registerForm(screen);
        RegisterFragmentImpl form = (RegisterFragmentImpl) holder.getSupportFragmentManager().findFragmentById(R.id.content);
        // Sending the empty form fails on the required email field first.
        holder.findViewById(R.id.BTN_send).performClick();
        assertEquals("الحقل مطلوب", form.mEdtEmail.getError().toString());
        form.mEdtEmail.setText("new@example.com");
        form.mEdtNickname.setText("جديد");
        form.mEdtPass.setText("secret1");
        form.mEdtVPass.setText("secret2");
        holder.findViewById(R.id.BTN_send).performClick();
        // With every field filled but the repeat different, the repeat field carries the mismatch
        // error.
        assertEquals("كلمة المرور غير متطابقة", form.mEdtVPass.getError().toString());

        // Avatar: gallery (the picker's answer is the host's part), then the crop screen's output.
        chooseAvatarSource(form, 1);
        ShadowActivity.IntentForResult pick = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result carries a content URI, and the form answers by starting the crop screen
        // for a result.
        shadowOf(holder).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
        ShadowActivity.IntentForResult crop = shadowOf(holder).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop screen never runs here, so the test writes an 8 by 8 PNG at the output path
        // itself before returning that URI.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(cropped.getPath()));
        shadowOf(holder).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The form keeps the cropped file as the avatar to upload.
        assertEquals(cropped.getPath(), form.imageFile.getPath());

        form.mEdtVPass.setText("secret1");
        holder.findViewById(R.id.BTN_send).performClick();
        // A successful register finishes the form and the login screen and leaves a session whose
        // user has an avatar.
        waitFor(holder::isFinishing);
        assertTrue(screen.isFinishing());
        assertTrue(UserSession.isLoggedIn());
        TUser me = UserSession.getCurrentUser();
        assertEquals("جديد", me.getS_nickname());
        assertNotNull(me.getS_avatar());
    }

    @Test
    public void forgottenPasswordIsSentForAKnownEmailOnly() {
        RegisterActivity_ screen = screen();
        screen.findViewById(R.id.BTN_forget).performClick();
        // Idling lets the dialog fragment's transaction run so the fragment can be found.
        idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        EditText email = dialog.getDialog().findViewById(R.id.EDT_email);
        email.setText("nobody@example.com");
        dialog.getDialog().findViewById(R.id.BTN_send).performClick();
        waitFor(() -> email.getError() != null);
        // An unknown email gets an error on the field and the dialog stays.
        assertEquals("البريد الإلكتروني غير مسجل", email.getError().toString());

        // The toast count is cleared so the wait below responds only to the toast of the second
        // request.
        ShadowToast.reset();
        email.setText("admin@community.example");
        dialog.getDialog().findViewById(R.id.BTN_send).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("تم إرسال رابط استعادة كلمة المرور إلى بريدك الإلكتروني", ShadowToast.getTextOfLatestToast());
        // The dialog must be gone within 300 ms of main-looper time after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void phoneWithoutAccountBecomesANewUserWithANickname() {
        RegisterActivity_ screen = screen();
        Dialog codeDialog = sendCode(screen);
        // Picks a six-digit code that cannot match: if the sent code is "000000" the test types
        // "111111", otherwise "000000".
        String wrong = "000000".equals(PhoneAuthProvider.lastSentCode(PHONE)) ? "111111" : "000000";
        ((EditText) codeDialog.findViewById(R.id.pin)).setText(wrong);
        codeDialog.findViewById(R.id.ok).performClick();
        // Idling delivers the verification failure, which shows as a toast rather than a field
        // error.
        idle();
        assertEquals("خطأ في الكود المستخدم", ShadowToast.getTextOfLatestToast());

        // A new code dialog is opened for the correct attempt.
        codeDialog = sendCode(screen);
        ((EditText) codeDialog.findViewById(R.id.pin)).setText(PhoneAuthProvider.lastSentCode(PHONE));
        codeDialog.findViewById(R.id.ok).performClick();
        Dialog link = waitForDialog(LinkEmailPhoneDialoge.class);
        // A number with no account first offers to link an email account; cancelling leads to the
        // nickname dialog, and the nickname entered there becomes the new user's.
        link.findViewById(R.id.cancel).performClick();
        Dialog name = waitForDialog(ChangeNameDialoge.class);
        ((EditText) name.findViewById(R.id.oldName)).setText("هاتفي");
        name.findViewById(R.id.ok).performClick();
        waitFor(screen::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        assertEquals("هاتفي", UserSession.getCurrentUser().getS_nickname());
    }

    @Test
    public void phoneWithoutAccountLinksAnEmailAccount() {
        RegisterActivity_ screen = screen();
        Dialog codeDialog = sendCode(screen);
        ((EditText) codeDialog.findViewById(R.id.pin)).setText(PhoneAuthProvider.lastSentCode(PHONE));
        codeDialog.findViewById(R.id.ok).performClick();
        Dialog link = waitForDialog(LinkEmailPhoneDialoge.class);
        ((EditText) link.findViewById(R.id.email)).setText("admin@community.example");
        ((EditText) link.findViewById(R.id.new_pass)).setText("admin123");
        // Linking with the admin's email and password logs the phone in as the admin.
        link.findViewById(R.id.ok).performClick();
        waitFor(screen::isFinishing);
        assertEquals("المشرف", UserSession.getCurrentUser().getS_nickname());

        // Now the number has an account: the code alone logs in.
        UserSession.logout();
        RegisterActivity_ again = screen();
        codeDialog = sendCode(again);
        ((EditText) codeDialog.findViewById(R.id.pin)).setText(PhoneAuthProvider.lastSentCode(PHONE));
        codeDialog.findViewById(R.id.ok).performClick();
        waitFor(again::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        assertEquals("المشرف", UserSession.getCurrentUser().getS_nickname());
    }

    @Test
    public void cameraPhotoGoesToTheCropAndRemoveClearsTheAvatar() {
        // The camera permission is granted first so choosing row 0 goes straight to the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentHolderActivity_ holder = registerForm(screen());
        RegisterFragmentImpl form = (RegisterFragmentImpl) holder.getSupportFragmentManager().findFragmentById(R.id.content);
        chooseAvatarSource(form, 0);
        ShadowActivity.IntentForResult capture = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo is written to a URI under the app's own file provider authority.
        assertEquals("cc.bridenex.community.provider", ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // The capture result carries no data, since the photo is at the output URI already; the
        // form then starts the crop on cameraFile.
        shadowOf(holder).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(form.cameraFile), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // Setting imageFile directly gives the remove row something to clear.
        form.imageFile = form.cameraFile;
        chooseAvatarSource(form, 2);
        assertNull(form.imageFile);
    }

    @Test
    public void googleAccountFromThePickerLogsIn() {
        RegisterActivity_ screen = screen();
        screen.findViewById(R.id.gmail).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // 9001 is the request code the screen uses for the Google sign-in picker.
        assertEquals(9001, signIn.requestCode);

        // The picker's answer (the host's part): an account with a Google ID token.
        String claims = "{\"email\":\"g@example.com\",\"name\":\"جوجل\"}";
        // The ID token is three dot-separated parts whose middle part is the claims JSON in
        // unpadded base64url, carrying the same email and name as the account.
        String idToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", idToken, "g@example.com", "جوجل", null, null, null,
                Long.MAX_VALUE / 1000, "1", new HashSet<>());
        // The result carries the account and a success status under the extras the sign-in result
        // is read from, and the new user's nickname ends up as the account's name.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        waitFor(screen::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        assertEquals("جوجل", UserSession.getCurrentUser().getS_nickname());
    }

    private static RegisterActivity_ screen() {
        return Robolectric.buildActivity(RegisterActivity_.class).setup().get();
    }

    /** The register form, opened from the login screen. */
    private static FragmentHolderActivity_ registerForm(RegisterActivity_ screen) {
        screen.findViewById(R.id.BTN_register).performClick();
        // The click only records the intent under Robolectric, so the form's holder is built from
        // that intent.
        return Robolectric.buildActivity(FragmentHolderActivity_.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** Taps the avatar and picks a row of the source list: 0 camera, 1 gallery, 2 remove. */
    private static void chooseAvatarSource(RegisterFragmentImpl form, int row) {
        form.mImgPicture.performClick();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the list row at the given position, passing the row index as both position and
        // id.
        sources.performItemClick(sources.getChildAt(row), row, row);
        idle();
    }

    /** Types the number into the phone form and waits for the code dialog. */
    private static Dialog sendCode(RegisterActivity_ screen) {
        screen.phone.setText(PHONE.substring(2));
        screen.findViewById(R.id.OkPhone).performClick();
        return waitForDialog(PhoneDialoge.class);
    }

    private static Dialog waitForDialog(Class<? extends Dialog> type) {
        // The latest dialog is checked for both type and showing, because an earlier dialog of
        // another type may still be the latest until the new one appears.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
