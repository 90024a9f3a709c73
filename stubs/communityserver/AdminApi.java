// Stand-in for the app's backend: the admin API (AdminController): bans of accounts and devices,
// comments switched off, the banned lists.
package communityserver;

import java.util.ArrayList;
import java.util.List;

class AdminApi {
    final Store store;

    AdminApi(Store store) {
        this.store = store;
    }

    void register(CommunityServer server) {
        server.post("/admin/ban", this::ban);
        server.post("/admin/comment_status", this::commentStatus);
        server.get("/admin/banned_list", this::bannedList);
    }

    /**
     * i_user_id with i_type 1 (the account) or 2 (every device the user signed in from, for
     * i_duration_time seconds, 0 for no end) and b_banned; lifting an account ban lifts the
     * device bans too. Without i_type, b_enabled sets the account. Answers the user.
     */
    void ban(Call call) {
        Store.User admin = call.requireAdmin();
        Store.User user = store.users.get(call.lng("i_user_id", 0));
        if (user == null) {
            call.notFound("المستخدم غير موجود");
        }
        if (user == admin) {
            call.stop(Call.ERROR | Call.SHOW_TOAST_MESSAGE, "لا يمكنك حظر حسابك");
        }
        int type = call.integer("i_type", 0);
        boolean banned = call.has("i_type") ? call.bool("b_banned") : !call.bool("b_enabled");
        if (type == 2) {
            long seconds = call.lng("i_duration_time", 0);
            if (seconds < 0) {
                call.fail("i_duration_time", "قيمة غير صحيحة");
            }
            for (Store.Device device : store.devicesOf(user.id)) {
                if (banned) {
                    store.bannedDevices.put(device.udid, seconds == 0 ? Long.MAX_VALUE : Store.now() + seconds * 1000);
                } else {
                    store.bannedDevices.remove(device.udid);
                }
            }
        } else if (type == 1 || !call.has("i_type")) {
            user.enabled = !banned;
            if (!banned) {
                for (Store.Device device : store.devicesOf(user.id)) {
                    store.bannedDevices.remove(device.udid);
                }
            }
        } else {
            call.fail("i_type", "قيمة غير صحيحة");
        }
        user.modified = Store.now();
        call.one("user", store.userJson(user, admin));
        call.message(banned ? "تم الحظر" : "تم إلغاء الحظر", true);
    }

    /** i_comment_id and b_enabled: switches a comment off or on. */
    void commentStatus(Call call) {
        Store.User admin = call.requireAdmin();
        Store.Comment comment = store.comments.get(call.lng("i_comment_id", 0));
        if (comment == null) {
            call.notFound("التعليق غير موجود");
        }
        comment.enabled = call.bool("b_enabled");
        comment.modified = Store.now();
        call.one("comment", store.commentJson(comment, admin));
        call.message(comment.enabled ? "تم تفعيل التعليق" : "تم تعطيل التعليق", false);
    }

    /** i_type 2: users with a banned device; 1: disabled accounts. Paged, latest first. */
    void bannedList(Call call) {
        Store.User admin = call.requireAdmin();
        boolean devices = call.integer("i_type", 2) == 2;
        List<Store.User> list = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            boolean found = !devices && !user.enabled;
            for (Store.Device device : devices ? store.devicesOf(user.id) : new ArrayList<Store.Device>()) {
                found |= store.isDeviceBanned(device.udid);
            }
            if (found) {
                list.add(0, user);
            }
        }
        List<Object> page = new ArrayList<>();
        for (Store.User user : call.page(list, call.integer("i_page_number", 1), call.integer("i_page_count", 30), -1)) {
            page.add(store.userJson(user, admin));
        }
        call.list("user", page);
    }
}
