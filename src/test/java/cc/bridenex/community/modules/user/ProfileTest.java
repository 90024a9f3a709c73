/*
 * Tests for editing my profile, viewing my profile, another user's profile and contact us. Each
 * test builds activities with Robolectric, and ServerHarness provides accounts and logins.
 * editScreen opens the edit activity from any intent. pickCountry drives the country picker by
 * matching row text. pickAvatar feeds gallery and crop results back through ShadowActivity.
 * assertTab checks the arguments of the fragment shown for a profile tab. The server is stopped
 * after each test.
 */
package cc.bridenex.community.modules.user;

import cc.bridenex.community.HostApp;

import static cc.bridenex.community.modules.user.ServerHarness.idle;
import static cc.bridenex.community.modules.user.ServerHarness.logIn;
import static cc.bridenex.community.modules.user.ServerHarness.register;
import static cc.bridenex.community.modules.user.ServerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.comment.dialog.CommentListFragment;
import app.media.ImageEditDialog;
import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TCountry;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.utils.Mention;

import com.mellevia.Helpers.RealmHelper;
import com.yalantis.ucrop.UCrop;

import countrypicker.dialog.CountryPickerDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import communityserver.CommunityServer;

/** My profile, the edit screen, another user's profile and contact us, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ProfileTest {

    @After
    public void tearDown() {
        CommunityServer.stop();
    }

    @Test
    public void editProfileRefusesAnEmptyNameThenSavesWhatMyProfileShows() throws Exception {
        register("sara@example.com", "سارة", "secret1");
        logIn("sara@example.com", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        ((CommunityApplication) app).initData();
        waitFor(() -> RealmHelper.defaultRealm.where(TCountry.class).findFirst() != null);
        // Robolectric's MimeTypeMap starts empty, so jpg is registered for extension lookups on
        // the cropped file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");

        EditProfileActivity_ edit = editScreen(new EditProfileActivity_.IntentBuilder_(app).withLocal(true).get());
        assertEquals("سارة", edit.nameInput.getText().toString());
        // A single space is refused like an empty name, and the error is set on the name field.
        edit.nameInput.setText(" ");
        edit.findViewById(R.id.edit).performClick();
        assertEquals("الحقل مطلوب", edit.nameInput.getError().toString());

        edit.nameInput.setText("سارة علي");
        edit.otherStatusInput.setText("الحمد لله");
        pickCountry(edit, "مصر");
        pickAvatar(edit);
        edit.findViewById(R.id.edit).performClick();
        // Saving is finished once the session's current user carries the new nickname.
        waitFor(() -> "سارة علي".equals(UserSession.getCurrentUser().getS_nickname()));

        // The cached copy is made stale: my profile shows what it fetches from the server.
        TUser stale = UserSession.getCurrentUser();
        stale.setS_nickname("قديم");
        // copyToRealmOrUpdate replaces the record with the same primary key, so the cache holds
        // the old name when the profile opens.
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(stale));
        UserProfileActivity_ mine = Robolectric.buildActivity(UserProfileActivity_.class).setup().get();
        waitFor(() -> "سارة علي".equals(mine.nameView.getText().toString()));
        assertEquals("الحمد لله", mine.statusView.getText().toString());
        assertEquals("مصر", mine.countryView.getText().toString());
        // A non-null avatar shows that the cropped picture was saved along with the other fields.
        assertTrue(UserSession.getCurrentUser().getS_avatar() != null);
        // Its three tabs: my comments, followed topics, my topics.
        mine.findViewById(R.id.mycomments).performClick();
        // The comments and topics tabs are tied to the current user's id, while the
        // followed-topics tab passes 0.
        assertTab(mine, mine.commentIndicator, CommentListFragment.CommentItemType.USER, UserSession.getUserId());
        mine.findViewById(R.id.followTopics).performClick();
        assertTab(mine, mine.followIndicator, TopicListFragment.TopicListType.FOLLOW, 0);
        mine.findViewById(R.id.myTopics).performClick();
        assertTab(mine, mine.topicIndicator, TopicListFragment.TopicListType.TOPIC_BY_USER, UserSession.getUserId());

        // Only the country changed (the status stays as saved): leaving asks first.
        EditProfileActivity_ again = editScreen(new EditProfileActivity_.IntentBuilder_(app).withLocal(true).get());
        pickCountry(again, "الكويت");
        // With an unsaved change, back shows a confirmation dialog instead of finishing the
        // screen.
        again.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(again.isFinishing());
    }

    @Test
    public void imageSheetShownThroughATransactionHidesDeleteWithoutAnImage() {
        register("sara@example.com", "سارة", "secret1");
        logIn("sara@example.com", "secret1");
        EditProfileActivity_ edit = editScreen(new EditProfileActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).withLocal(true).get());
        ImageEditDialog sheet = new app.media.ImageEditDialogImpl.ImageEditDialogBuilder().build();
        // show(FragmentTransaction, tag) commits the transaction itself, and idle() lets it run
        // before the dialog is read.
        sheet.show(edit.getSupportFragmentManager().beginTransaction(), "sheet");
        idle();
        // The builder was given no image, so the delete button is hidden.
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.del).getVisibility());
    }

    @Test
    public void editScreenOfAnUnknownUserCloses() {
        // User 999 is never registered, so the screen finishes during setup and shows a toast.
        EditProfileActivity_ edit = editScreen(new EditProfileActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).withUserId(999).get());
        assertTrue(edit.isFinishing());
        assertEquals("لم يتم التعرف على المستخدم", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChangeNeedsTheSameNewPasswordTwice() {
        register("sara@example.com", "سارة", "secret1");
        logIn("sara@example.com", "secret1");
        EditProfileActivity_ edit = editScreen(new EditProfileActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).withLocal(true).get());
        edit.findViewById(R.id.editpass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.oldPass)).setText("secret1");
        ((EditText) dialog.findViewById(R.id.new_pass)).setText("secret2");
        ((EditText) dialog.findViewById(R.id.repass)).setText("secret3");
        dialog.findViewById(R.id.ok).performClick();
        // Mismatched new passwords set an error on the repeat field, and the dialog stays open.
        assertEquals("كلمة المرور غير متطابقة", ((EditText) dialog.findViewById(R.id.repass)).getError().toString());

        ((EditText) dialog.findViewById(R.id.repass)).setText("secret2");
        dialog.findViewById(R.id.ok).performClick();
        waitFor(() -> !dialog.isShowing());
        // Logging in with the new password confirms that the server accepted the change.
        logIn("sara@example.com", "secret2");
    }

    @Test
    public void otherProfileOpensFromAMentionLink() {
        long id = register("sara@example.com", "سارة", "secret1");
        // Mention.format turns "@[id]" into text with a URLSpan, and the resolver supplies the
        // shown name.
        Spanned text = (Spanned) Mention.format("@[" + id + "]", userId -> "سارة");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.getSpans(0, text.length(), URLSpan.class)[0].getURL()));
        // Resolving the link's VIEW intent against the manifest shows that it routes to the
        // other-user profile.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(OtherUserProfileActivity_.class.getName(), target.activityInfo.name);
        OtherUserProfileActivity_ profile = Robolectric.buildActivity(OtherUserProfileActivity_.class, link).setup().get();
        waitFor(() -> "سارة".equals(profile.userNameView.getText().toString()));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void otherProfileOfAMissingUserSaysSoAndCloses() {
        Intent intent = new OtherUserProfileActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).withUserId(999).get();
        OtherUserProfileActivity_ profile = Robolectric.buildActivity(OtherUserProfileActivity_.class, intent).setup().get();
        // The lookup answer comes back asynchronously, so the test waits for the screen to start
        // finishing.
        waitFor(profile::isFinishing);
        assertEquals("لم يتم العثور على العضو", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminEditsAnotherUsersNameFromTheirProfile() {
        long id = register("sara@example.com", "سارة", "secret1");
        logIn(ServerHarness.ADMIN, ServerHarness.ADMIN_PASSWORD);
        Intent intent = new OtherUserProfileActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).withUserId(id).get();
        OtherUserProfileActivity_ profile = Robolectric.buildActivity(OtherUserProfileActivity_.class, intent).setup().get();
        waitFor(() -> "سارة".equals(profile.userNameView.getText().toString()));
        profile.editView.performClick();

        // The edit click starts an intent, which is captured from the profile's shadow and used to
        // open the edit screen.
        EditProfileActivity_ edit = editScreen(shadowOf(profile).getNextStartedActivity());
        assertEquals("سارة", edit.nameInput.getText().toString());
        edit.nameInput.setText("سارة محمد");
        edit.otherStatusInput.setText("أهلا");
        edit.findViewById(R.id.edit).performClick();
        waitFor(() -> "سارة محمد".equals(edit.user.getS_nickname()));
        // The id is unchanged, so the save edited the other user and not the admin.
        assertEquals(id, edit.user.getPk_i_id());
    }

    @Test
    public void contactUsNeedsTitleAndDetailsThenSends() {
        ContactUsActivity_ contact = Robolectric.buildActivity(ContactUsActivity_.class).setup().get();
        contact.findViewById(R.id.BTN_send).performClick();
        // Sending with empty fields sets a required-field error on the title.
        assertEquals("الحقل مطلوب", contact.titleEditText.getError().toString());

        contact.titleEditText.setText("اقتراح");
        contact.detailsEditText.setText("قسم للوصفات");
        contact.findViewById(R.id.BTN_send).performClick();
        // The title is cleared once the message is sent, and the details field is cleared too.
        waitFor(() -> contact.titleEditText.getText().length() == 0);
        assertEquals("", contact.detailsEditText.getText().toString());
        assertEquals("تم إرسال رسالتك، شكرا لتواصلك", ShadowToast.getTextOfLatestToast());
    }

    private static void assertTab(UserProfileActivity_ mine, View indicator, Object type, long userId) {
        // idle() lets the tab's fragment transaction commit before the fragment in fragContent is
        // read.
        idle();
        Fragment tab = mine.getSupportFragmentManager().findFragmentById(R.id.fragContent);
        assertEquals(type, tab.getArguments().getSerializable("mItemType"));
        assertEquals(userId, tab.getArguments().getLong("mFkUserID"));
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }

    private static EditProfileActivity_ editScreen(Intent intent) {
        return Robolectric.buildActivity(EditProfileActivity_.class, intent).setup().get();
    }

    private static void pickCountry(EditProfileActivity_ edit, String name) {
        edit.countryInput.performClick();
        idle();
        CountryPickerDialog picker = (CountryPickerDialog) edit.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView list = picker.getDialog().findViewById(R.id.country_code_picker_listview);
        for (int i = 0; i < list.getCount(); i++) {
            // Row views are built through the adapter instead of read from the ListView's
            // children, so rows that are not laid out are still checked. If no title matches,
            // nothing is clicked and the final assertion fails.
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.row_title);
            if (name.equals(row.getText().toString())) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        idle();
        assertEquals(name, edit.countryInput.getText().toString());
    }

    /** The avatar button's sheet: gallery (the picker's answer is the host's part), then the crop screen's output. */
    private static void pickAvatar(EditProfileActivity_ edit) throws Exception {
        edit.findViewById(R.id.iconImgBtn).performClick();
        idle();
        // The sheet is found under an empty tag.
        ImageEditDialog sheet = (ImageEditDialog) edit.getSupportFragmentManager().findFragmentByTag("");
        sheet.getDialog().findViewById(R.id.pick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery result is returned as a content URI, and the activity then starts the crop
        // screen.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        new File(cropped.getPath()).getParentFile().mkdirs();
        // The crop screen never runs, so a real 8×8 JPEG is written at its output path before its
        // result is returned.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(cropped.getPath()));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The cropped URI is stored, and the avatar is flagged as changed so the next save
        // includes it.
        assertEquals(cropped, edit.avatarUri);
        assertTrue(edit.avatarChanged);
    }
}
