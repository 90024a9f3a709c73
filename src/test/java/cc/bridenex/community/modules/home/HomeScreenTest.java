/*
 * Opens HomeSlideCatActivity_ on a Realm seeded with two enabled categories and one disabled one,
 * then drives it as a guest and as the ServerHarness admin: the category tabs, the guest login
 * prompt, search, the side menu's user name and logout row, and the unread badge. Login state and
 * the unread count come from UserSession and the app prefs, and the screen is checked after
 * UserLoggedInEvent or ClearEvent is posted.
 */
package cc.bridenex.community.modules.home;

import cc.bridenex.community.HostApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.modules.app.ClearEvent;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.UserLoggedInEvent;
import cc.bridenex.community.modules.register.RegisterActivity_;
import cc.bridenex.community.modules.topic.SearchTopicListActivity_;
import cc.bridenex.community.modules.user.ServerHarness;
import cc.bridenex.community.modules.user.UserSession;

import com.google.android.material.tabs.TabLayout;
import com.mellevia.Helpers.RealmHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The live home screen (HomeSlideCatActivity_, which runs HomeActivity2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class HomeScreenTest {

    @Before
    public void guestWithTwoCategories() {
        // Deleting all categories first means only these three exist, whatever an earlier save
        // left behind.
        RealmHelper.executeTransaction(realm -> {
            realm.delete(TCategory.class);
            realm.copyToRealmOrUpdate(category(2, "الحمل", 2, true));
            realm.copyToRealmOrUpdate(category(1, "الصحة", 1, true));
            realm.copyToRealmOrUpdate(category(3, "مخفي", 3, false));
        });
    }

    private static TCategory category(int id, String name, int order, boolean enabled) {
        // The third constructor argument is passed null; the fourth is the order the tabs are
        // sorted by.
        TCategory c = new TCategory(id, name, null, order);
        c.setB_enabled(enabled);
        return c;
    }

    private static HomeSlideCatActivity_ home() {
        return Robolectric.buildActivity(HomeSlideCatActivity_.class).setup().get();
    }

    @Test
    public void enabledCategoriesAreTabsInOrderOpeningOnTheLast() {
        HomeSlideCatActivity_ home = home();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Category 3 is disabled, so only two tabs show, ordered by order value 1 then 2 rather
        // than by id.
        assertEquals(2, tabs.getTabCount());
        assertEquals("الصحة", tabs.getTabAt(0).getText().toString());
        assertEquals("الحمل", tabs.getTabAt(1).getText().toString());
        // Index 1 is the last of the two tabs, so the screen opens on the category with the
        // highest order.
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    @Test
    public void guestShortcutsAskForLoginAndTheDialogOpensRegister() {
        HomeSlideCatActivity_ home = home();
        home.findViewById(R.id.faveIcon).performClick();
        // As a guest the favorites shortcut shows a dialog instead of opening any screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click queued before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegisterActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchOfTwoCharactersOrMoreOpensTheResults() {
        HomeSlideCatActivity_ home = home();
        // Opening the search view comes first; its EditText is then found by walking the
        // search_view tree.
        home.findViewById(R.id.searchgr).performClick();
        EditText query = find(home.findViewById(R.id.search_view), EditText.class);

        query.setText("ا");
        // A one-character query starts nothing.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(home).getNextStartedActivity());

        query.setText("حمل");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Three characters pass the two-character minimum, so the results screen starts with
        // ACTION_SEARCH and the typed text as the query extra.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchTopicListActivity_.class.getName(), search.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("حمل", search.getStringExtra("query"));
    }

    @Test
    public void aSuccessfulLoginTurnsTheGuestMenuIntoTheUsersMenu() {
        HomeSlideCatActivity_ home = home();
        TextView name = home.findViewById(R.id.menuUserName);
        assertEquals("غير مسجل؟ اضغط للتسجيل", name.getText().toString());

        // The menu is checked only after UserLoggedInEvent is posted, the signal the screen reacts
        // to for a new session.
        ServerHarness.logIn(ServerHarness.ADMIN, ServerHarness.ADMIN_PASSWORD);
        new UserLoggedInEvent().post(); // what the login screens post once the session is saved
        assertEquals("المشرف", name.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_logout).getVisibility());
    }

    @Test
    public void loggedInMenuLogsOutAfterConfirmingAndTurnsToGuest() {
        // Here the login comes before the screen is built, so the menu starts in the logged-in
        // state.
        ServerHarness.logIn(ServerHarness.ADMIN, ServerHarness.ADMIN_PASSWORD);
        HomeSlideCatActivity_ home = home();
        TextView name = home.findViewById(R.id.menuUserName);
        View logoutRow = home.findViewById(R.id.nav_logout);
        assertEquals("المشرف", name.getText().toString());
        assertEquals(View.VISIBLE, logoutRow.getVisibility());

        logoutRow.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm button, idling lets the logout finish; the session ends, the logout
        // row goes and the guest label returns.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserSession.isLoggedIn());
        assertEquals(View.GONE, logoutRow.getVisibility());
        assertEquals("غير مسجل؟ اضغط للتسجيل", name.getText().toString());
    }

    @Test
    public void unreadCountShowsOnTheBadge() {
        ServerHarness.logIn(ServerHarness.ADMIN, ServerHarness.ADMIN_PASSWORD);
        HomeSlideCatActivity_ home = home();
        // The count lives in prefs, and posting ClearEvent makes the screen read it: 3 shows the
        // badge with "3", 0 hides the widget.
        CommunityApplication.prefs.getNotificationCount().put(3);
        new ClearEvent().post();
        assertEquals(View.VISIBLE, home.notificationWidget.getVisibility());
        assertEquals("3", ((TextView) home.findViewById(R.id.badge)).getText().toString());

        CommunityApplication.prefs.getNotificationCount().put(0);
        new ClearEvent().post();
        assertEquals(View.GONE, home.notificationWidget.getVisibility());
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children in child order, and null when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
