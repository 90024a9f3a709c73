/*
 * Robolectric tests drive the admin's disabled-users screen through its pager pages, long-press
 * menus and dialogs, while ServerHarness registers users, logs in and waits for results. Each test
 * builds a new activity with screen() and picks a page with page(). Rows are found by walking the
 * RecyclerView's attached views for UserCellView instances. The ban helper chains three dialogs:
 * the row menu, a confirmation AlertDialog and a ban-type MaterialDialog. Each one is read as
 * ShadowDialog's latest dialog, so the steps must run in that order.
 */
package cc.bridenex.community.modules.user;

import cc.bridenex.community.HostApp;

import static cc.bridenex.community.modules.user.ServerHarness.ADMIN;
import static cc.bridenex.community.modules.user.ServerHarness.ADMIN_PASSWORD;
import static cc.bridenex.community.modules.user.ServerHarness.logIn;
import static cc.bridenex.community.modules.user.ServerHarness.register;
import static cc.bridenex.community.modules.user.ServerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.home.HomePagerAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import communityserver.CommunityServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The admin's disabled users screen: the three lists, a row's device info and ban/unban, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AdminToolsTest {

    @After
    public void tearDown() {
        CommunityServer.stop();
    }

    @Test
    public void filterButtonsReportTheChoiceToTheListenerGivenWithTheItems() {
        // The radio group is built on the application context alone, with no activity, login or
        // server involved.
        com.mellevia.Utils.MultiRadioBtn filter = new com.mellevia.Utils.MultiRadioBtn(org.robolectric.RuntimeEnvironment.getApplication());
        // The listener appends every id it is told about, so the assertion message can show the
        // whole sequence if the check fails.
        List<Integer> chosen = new ArrayList<>();
        filter.setItems(new java.util.LinkedHashMap<>(java.util.Map.of(R.id.allDevice, "الجميع", R.id.disabledDevice, "الاجهزة المعطلة")),
                R.id.allDevice, (group, checkedId) -> chosen.add(checkedId));
        filter.check(R.id.disabledDevice);
        // contains rather than equals tolerates any extra report, such as one for the initially
        // checked id.
        assertTrue(chosen.toString(), chosen.contains(R.id.disabledDevice));
    }

    @Test
    public void nameSearchIsSentFromThreeLetters() {
        // Both names share their first two letters. A two-letter query therefore matches both
        // users, and a three-letter prefix matches only one.
        register("sara@example.com", "سارة", "secret1");
        register("sami@example.com", "سامي", "secret1");
        logIn(ADMIN, ADMIN_PASSWORD);
        UserListFragment all = page(screen(), 0);
        waitFor(() -> names(all).containsAll(List.of("سارة", "سامي")));

        // Three letters narrow the list to the single matching user.
        all.searchEditText.setText("سار");
        waitFor(() -> names(all).equals(List.of("سارة")));
        // Dropping back to two letters brings both users back, which shows the filter is not
        // applied below three letters.
        all.searchEditText.setText("سا");
        waitFor(() -> names(all).containsAll(List.of("سارة", "سامي")));
    }

    @Test
    public void longPressShowsTheUsersDeviceInfo() {
        long sara = register("sara@example.com", "سارة", "secret1");
        logIn(ADMIN, ADMIN_PASSWORD);
        UserListFragment all = page(screen(), 0);
        waitFor(() -> row(all, sara) != null);

        // The long press opens a list menu, and its first item is the one that leads to the device
        // info checked below.
        row(all, sara).performLongClick();
        choose(0);
        // The test polls until the info view appears in the newest dialog's window, then looks it
        // up again for the assertions.
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DeviceInfoView.class) != null);
        DeviceInfoView info = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DeviceInfoView.class);
        // The name view shows the name followed by the id in parentheses; for example, id 5 gives
        // "name (5)".
        assertEquals("سارة (" + sara + ")", info.nameView.getText().toString());
        assertEquals("عادي", info.userTypeView.getText().toString());
        assertTrue(info.otherView.getText().toString().contains("last seen"));
    }

    @Test
    public void banDeviceForThreeDaysBanAccountThenUnban() {
        long sara = register("sara@example.com", "سارة", "secret1");
        logIn(ADMIN, ADMIN_PASSWORD);
        DisabledAccountActivity_ screen = screen();
        // Pages 0, 1 and 2 come from the same activity, so the refreshes and the filter below all
        // act on the one screen.
        UserListFragment all = page(screen, 0);
        UserListFragment accounts = page(screen, 1);
        UserListFragment devices = page(screen, 2);
        waitFor(() -> row(all, sara) != null);
        // Before any ban, neither disabled list has a row apart from the logged-in admin's, which
        // names() leaves out.
        assertTrue(names(accounts).isEmpty());
        assertTrue(names(devices).isEmpty());

        // Type 1 is a device ban, which opens a further input dialog for the number of days.
        ban(all, sara, 1);
        MaterialDialog days = (MaterialDialog) ShadowDialog.getLatestDialog();
        days.getInputEditText().setText("3");
        days.getActionButton(DialogAction.POSITIVE).performClick();
        // The ban is made from page 0, so the devices page is refreshed explicitly before it is
        // read.
        devices.recyclerView.onRefresh();
        waitFor(() -> names(devices).equals(List.of("سارة")));
        // Checking the disabled-device filter moves the pager to index 2, the page where the
        // device ban shows.
        screen.filterRadio.check(R.id.disabledDevice);
        assertEquals(2, screen.pager.getCurrentItem());

        // Type 0 bans the account, and the local Realm copy of the user is then disabled.
        ban(all, sara, 0);
        accounts.recyclerView.onRefresh();
        waitFor(() -> names(accounts).equals(List.of("سارة")));
        assertFalse(sameUser(sara).isB_enabled());

        // Type 2 lifts the ban. Both lists are refreshed, must empty together, and the local
        // record is enabled again.
        ban(all, sara, 2);
        accounts.recyclerView.onRefresh();
        devices.recyclerView.onRefresh();
        waitFor(() -> names(accounts).isEmpty() && names(devices).isEmpty());
        assertTrue(sameUser(sara).isB_enabled());
    }

    @Test
    public void deviceBanNeedsADayCount() {
        long sara = register("sara@example.com", "سارة", "secret1");
        logIn(ADMIN, ADMIN_PASSWORD);
        ban(page(screen(), 0), sara, 1);
        MaterialDialog days = (MaterialDialog) ShadowDialog.getLatestDialog();
        days.getInputEditText().setText("");
        // With an empty day field the OK button stays disabled, so a device ban cannot be
        // confirmed without a count.
        assertFalse(days.getActionButton(DialogAction.POSITIVE).isEnabled());
    }

    private static DisabledAccountActivity_ screen() {
        // setup() takes the activity through create, start and resume to visible, and each call
        // builds a new instance.
        return Robolectric.buildActivity(DisabledAccountActivity_.class).setup().get();
    }

    private static UserListFragment page(DisabledAccountActivity_ screen, int index) {
        // The cast assumes every pager page is a UserListFragment.
        return (UserListFragment) ((HomePagerAdapter) screen.pager.getAdapter()).getItem(index);
    }

    /** Long press on the row, "ban", confirm, then the ban dialog's choice (0 account, 1 device, 2 lift) and OK. */
    private static void ban(UserListFragment list, long userId, int type) {
        // The row may only appear after a refresh lays it out, so the helper waits before
        // long-pressing.
        waitFor(() -> row(list, userId) != null);
        row(list, userId).performLongClick();
        // Item 1 of the row menu is the ban entry, and it is followed by a confirmation
        // AlertDialog.
        choose(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending work runs before the next read, so that getLatestDialog returns the ban-type
        // dialog rather than the confirmation.
        ServerHarness.idle();
        MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
        types.setSelectedIndex(type);
        types.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static void choose(int item) {
        Dialog latest = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) latest).getListView();
        // The clicked view, position and id all use the same index. This only works while that
        // index is an attached child; otherwise getChildAt returns null.
        items.performItemClick(items.getChildAt(item), item, item);
    }

    private static TUser sameUser(long id) {
        TUser[] user = new TUser[1];
        // The lambda can only capture effectively final locals, so the found record is passed out
        // through a one-element array. The query is polled until the user's row exists.
        waitFor(() -> (user[0] = com.mellevia.Helpers.RealmHelper.defaultRealm.where(TUser.class).equalTo("pk_i_id", id).findFirst()) != null);
        return user[0];
    }

    /**
     * Returns the first attached cell with the id, or null if no such cell is laid out yet.
     */
    private static UserCellView row(UserListFragment list, long userId) {
        for (UserCellView cell : cells(list)) {
            if (cell.userId == userId) {
                return cell;
            }
        }
        return null;
    }

    private static List<String> names(UserListFragment list) {
        List<String> names = new ArrayList<>();
        for (UserCellView cell : cells(list)) {
            // The logged-in user's own cell is skipped so that checks such as
            // equals(List.of(name)) ignore the admin's row.
            if (cell.userId != UserSession.getUserId()) {
                names.add(cell.nameText.getText().toString());
            }
        }
        return names;
    }

    private static List<UserCellView> cells(UserListFragment list) {
        List<UserCellView> cells = new ArrayList<>();
        // Only views currently attached to the inner RecyclerView are seen, not every item in the
        // adapter's data.
        collect(list.recyclerView.getmRecyclerView(), cells);
        return cells;
    }

    private static void collect(View view, List<UserCellView> into) {
        // The walk stops at a UserCellView and does not look inside it.
        if (view instanceof UserCellView) {
            into.add((UserCellView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        List<View> found = new ArrayList<>();
        findAll(view, type, found);
        // Returns the first match in depth-first order, or null if there is none.
        return found.isEmpty() ? null : type.cast(found.get(0));
    }

    private static void findAll(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }
}
