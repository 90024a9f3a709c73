// Stand-in for the app's backend: the users API (UsersController), categories and countries
// (CategoriesController) and notifications (NotificationController).
package communityserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

class UsersApi {
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    static final Pattern PHONE = Pattern.compile("^\\+[1-9][0-9]{7,14}$");
    /** How long a checked phone number may be linked or signed up. */
    static final long VERIFICATION_TIME = 10 * 60 * 1000L;

    final Store store;

    UsersApi(Store store) {
        this.store = store;
    }

    void register(CommunityServer server) {
        server.get("/categories/list", this::categories);
        server.get("/countries/list", this::countries);
        server.post("/users/register", this::registerUser);
        server.post("/users/login", this::login);
        server.post("/users/login_provider", this::loginWithProvider);
        server.post("/users/check_verification", this::checkVerification);
        server.post("/users/check_verification_link_email_user", this::linkEmail);
        server.post("/users/check_verification_create_new_user", this::createPhoneUser);
        server.post("/users/profile", this::profile);
        server.post("/users/forget_password", this::forgetPassword);
        server.post("/users/change_password", this::changePassword);
        server.post("/users/device", this::deviceToken);
        server.get("/users/me", this::me);
        server.get("/users/index", this::user);
        server.get("/users/list", this::userList);
        server.get("/userdevices/list", this::devices);
        server.post("/contactus/index", this::contact);
        server.get("/notifications/list", this::notifications);
    }

    void categories(Call call) {
        List<Object> list = new ArrayList<>();
        for (Store.Category category : store.categories.values()) {
            list.add(store.categoryJson(category));
        }
        call.list("category", list);
    }

    void countries(Call call) {
        List<Object> list = new ArrayList<>();
        for (Store.Country country : store.countries.values()) {
            list.add(store.countryJson(country));
        }
        call.list("country", list);
    }

    // ---- sign-in

    private void refuseBannedDevice(Call call) {
        if (store.isDeviceBanned(call.udid())) {
            call.stop(Call.ERROR | Call.ACCESS_USER_DEACTIVATED | Call.SHOW_TOAST_MESSAGE, "تم حظر هذا الجهاز");
        }
    }

    /** Answers with the user and a new token; a banned account gets itself back without a token. */
    private void signedIn(Call call, Store.User user, boolean created) {
        Store.Session session = user.enabled ? store.signIn(user, call) : null;
        call.one("user", store.signedInJson(user, session));
        call.userCreated(created);
    }

    /** s_email, s_nickname, s_password (as typed), file_avatar (optional), s_udid and push ids. */
    void registerUser(Call call) {
        refuseBannedDevice(call);
        String email = call.required("s_email");
        String nickname = call.required("s_nickname");
        String password = call.required("s_password");
        if (email != null && !EMAIL.matcher(email).matches()) {
            call.error("s_email", "البريد الإلكتروني غير صحيح");
        } else if (email != null && store.userByEmail(email) != null) {
            call.error("s_email", "البريد الإلكتروني مستخدم من قبل");
        }
        checkNickname(call, nickname, null);
        if (password != null && password.length() < 6) {
            call.error("s_password", "كلمة المرور يجب ألا تقل عن 6 أحرف");
        }
        String avatar = null;
        if (call.files.containsKey("file_avatar")) {
            avatar = store.saveImage(call.files.get("file_avatar"), null);
            if (avatar == null) {
                call.error("file_avatar", "الصورة غير صالحة");
            }
        }
        call.check();
        Store.User user = store.newUser(email, nickname, Store.md5(password));
        user.avatar = avatar;
        signedIn(call, user, false);
        call.message("تم التسجيل بنجاح", false);
    }

    private void checkNickname(Call call, String nickname, Store.User self) {
        if (nickname == null) {
            return;
        }
        Store.User other = store.userByNickname(nickname);
        if (nickname.length() < 3 || nickname.length() > 30) {
            call.error("s_nickname", "الاسم يجب أن يكون من 3 إلى 30 حرفا");
        } else if (other != null && other != self) {
            call.error("s_nickname", "الاسم مستخدم من قبل");
        }
    }

    /** s_email and s_password (md5 of the password). */
    void login(Call call) {
        refuseBannedDevice(call);
        signedIn(call, emailUser(call), false);
    }

    /** The account of s_email whose password matches s_password (md5); refuses the call otherwise. */
    private Store.User emailUser(Call call) {
        String email = call.required("s_email");
        String password = call.required("s_password");
        call.check();
        Store.User user = store.userByEmail(email);
        if (user == null) {
            call.fail("s_email", "البريد الإلكتروني غير مسجل");
        }
        if (user.passwordMd5 == null || !user.passwordMd5.equalsIgnoreCase(password)) {
            call.fail("s_password", "كلمة المرور غير صحيحة");
        }
        return user;
    }

    /**
     * i_provider_type 1 (Google) with s_provider_token, a Google ID token (a JWT): its payload's
     * email names the account, which is made on first use with the token's name as nickname.
     */
    void loginWithProvider(Call call) {
        refuseBannedDevice(call);
        String type = call.required("i_provider_type");
        String token = call.required("s_provider_token");
        call.check();
        if (!type.equals("1")) {
            call.fail("i_provider_type", "نوع الدخول غير مدعوم");
        }
        JSONObject claims = null;
        String[] pieces = token.split("\\.");
        try {
            claims = JSON.parseObject(new String(Base64.getUrlDecoder().decode(pieces[1]), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // not a JWT
        }
        String email = claims == null ? null : claims.getString("email");
        long expires = claims == null ? 0 : claims.getLongValue("exp");
        if (email == null || !EMAIL.matcher(email).matches() || (expires > 0 && expires * 1000 < Store.now())) {
            call.fail("s_provider_token", "رمز الدخول غير صالح");
        }
        Store.User user = store.userByEmail(email);
        boolean created = user == null;
        if (created) {
            String name = claims.getString("name");
            String base = name == null || name.trim().length() < 3 ? email.substring(0, email.indexOf('@')) : name.trim();
            String nickname = base;
            for (int i = 2; store.userByNickname(nickname) != null; i++) {
                nickname = base + i;
            }
            user = store.newUser(email, nickname, null);
            user.avatar = claims.getString("picture");
        }
        signedIn(call, user, false);
    }

    /**
     * s_mobile_number (E.164) signed in with phone auth, which gave s_firebase_id_token and
     * s_firebase_verification_id. Signs in the account of that number, or answers an empty list,
     * after which the number may be linked to an email account or made a new account.
     */
    void checkVerification(Call call) {
        refuseBannedDevice(call);
        String mobile = mobile(call);
        String idToken = call.required("s_firebase_id_token");
        String verificationId = call.required("s_firebase_verification_id");
        call.check();
        Store.Verification verification = new Store.Verification();
        verification.idToken = idToken;
        verification.verificationId = verificationId;
        verification.at = Store.now();
        store.verifications.put(mobile, verification);
        Store.User user = store.userByMobile(mobile);
        if (user != null) {
            signedIn(call, user, false);
        } else {
            call.list("user", new ArrayList<>());
            call.message("لا يوجد حساب مرتبط بهذا الرقم", false);
        }
    }

    private String mobile(Call call) {
        String mobile = call.required("s_mobile_number");
        if (mobile != null && !PHONE.matcher(mobile).matches()) {
            call.error("s_mobile_number", "رقم الجوال غير صحيح");
        }
        return mobile;
    }

    /** The number must have passed check_verification lately with the same two ids (in any order). */
    private String verifiedMobile(Call call) {
        String mobile = mobile(call);
        call.check();
        Store.Verification verification = store.verifications.get(mobile);
        List<String> sent = Arrays.asList(call.str("s_firebase_id_token"), call.str("s_firebase_verification_id"));
        if (verification == null || verification.at + VERIFICATION_TIME < Store.now()
                || !sent.contains(verification.idToken) || !sent.contains(verification.verificationId)) {
            call.fail("s_mobile_number", "لم يتم التحقق من رقم الجوال");
        }
        if (store.userByMobile(mobile) != null) {
            call.fail("s_mobile_number", "رقم الجوال مرتبط بحساب آخر");
        }
        return mobile;
    }

    /** Links the checked number to the email account s_email / s_password (md5). */
    void linkEmail(Call call) {
        refuseBannedDevice(call);
        String mobile = verifiedMobile(call);
        Store.User user = emailUser(call);
        user.mobile = mobile;
        user.modified = Store.now();
        store.verifications.remove(mobile);
        signedIn(call, user, false);
    }

    /** Makes a new account for the checked number; it has no nickname until /users/profile. */
    void createPhoneUser(Call call) {
        refuseBannedDevice(call);
        String mobile = verifiedMobile(call);
        Store.User user = store.newUser(null, "", null);
        user.mobile = mobile;
        store.verifications.remove(mobile);
        signedIn(call, user, true);
    }

    // ---- the signed-in user

    /**
     * Any of s_nickname, s_email, s_status, i_nationality_id or s_nationality_id "clear",
     * file_avatar and file_cover_photo (an image, or "clear"), for the signed-in user or, by an
     * admin, for user i_user_id. Answers the user, with its token when it is the signed-in one.
     */
    void profile(Call call) {
        Store.User self = call.requireUser();
        Store.User user = store.users.get(call.lng("i_user_id", self.id));
        if (user == null || (user != self && !self.admin)) {
            call.stop(Call.ERROR | Call.SHOW_TOAST_MESSAGE, "لا يمكنك تعديل حساب آخر");
        }
        String nickname = call.has("s_nickname") ? call.required("s_nickname") : null;
        checkNickname(call, nickname, user);
        String email = call.str("s_email");
        if (email != null && !email.equalsIgnoreCase(user.email == null ? "" : user.email)) {
            Store.User other = store.userByEmail(email);
            if (!EMAIL.matcher(email).matches()) {
                call.error("s_email", "البريد الإلكتروني غير صحيح");
            } else if (other != null) {
                call.error("s_email", "البريد الإلكتروني مستخدم من قبل");
            }
        }
        long countryId = -1;
        if ("clear".equals(call.str("s_nationality_id"))) {
            countryId = 0;
        }
        if (call.has("i_nationality_id")) {
            countryId = call.lng("i_nationality_id", -1);
            if (!store.countries.containsKey((int) countryId)) {
                call.error("i_nationality_id", "الدولة غير موجودة");
            }
        }
        String avatar = image(call, "file_avatar", user.avatar);
        String cover = image(call, "file_cover_photo", user.cover);
        call.check();
        if (nickname != null) {
            user.nickname = nickname;
        }
        if (email != null) {
            user.email = email;
        }
        if (call.has("s_status")) {
            user.status = call.params.get("s_status").trim();
        }
        if (countryId >= 0) {
            user.countryId = countryId;
        }
        user.avatar = avatar;
        user.cover = cover;
        user.modified = Store.now();
        call.one("user", user == self ? store.signedInJson(user, call.session) : store.userJson(user, self));
        call.userCreated(false);
        call.message("تم حفظ البيانات", false);
    }

    /** A new uploaded image, "clear" for none, or the current one. */
    private String image(Call call, String field, String current) {
        if (call.files.containsKey(field)) {
            String name = store.saveImage(call.files.get(field), null);
            if (name == null) {
                call.error(field, "الصورة غير صالحة");
            }
            return name;
        }
        return "clear".equals(call.str(field)) ? null : current;
    }

    void me(Call call) {
        Store.User user = call.requireUser();
        call.one("user", store.userJson(user, user));
    }

    /** i_id: any user. */
    void user(Call call) {
        Store.User user = store.users.get(call.lng("i_id", 0));
        if (user == null) {
            call.notFound("المستخدم غير موجود");
        }
        call.one("user", store.userJson(user, call.user));
    }

    /**
     * Users with a nickname; s_keyword (in the nickname, or for admins also the email), b_enabled,
     * ordered by dt_created_date (b_order_asc, newest first by default), paged.
     */
    void userList(Call call) {
        String keyword = call.str("s_keyword");
        List<Store.User> list = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (user.nickname.isEmpty()) {
                continue;
            }
            if (call.has("b_enabled") && user.enabled != call.bool("b_enabled")) {
                continue;
            }
            if (keyword != null && !contains(user.nickname, keyword)
                    && !(call.isAdmin() && user.email != null && contains(user.email, keyword))) {
                continue;
            }
            list.add(user);
        }
        Comparator<Store.User> order = Comparator.comparingLong(user -> user.created);
        list.sort(call.bool("b_order_asc") ? order : order.reversed());
        List<Object> page = new ArrayList<>();
        for (Store.User user : call.page(list, call.integer("i_page_number", 1), call.integer("i_page_count", 30), -1)) {
            page.add(store.userJson(user, call.user));
        }
        call.list("user", page);
    }

    static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** i_user_id: that user's devices, latest first; for admins and the user. */
    void devices(Call call) {
        Store.User viewer = call.requireUser();
        long userId = call.requiredId("i_user_id");
        call.check();
        if (viewer.id != userId && !viewer.admin) {
            call.stop(Call.ERROR | Call.SHOW_TOAST_MESSAGE, "هذا الإجراء متاح للمشرفين فقط");
        }
        List<Object> list = new ArrayList<>();
        for (Store.Device device : store.devicesOf(userId)) {
            list.add(store.deviceJson(device));
        }
        call.list("userdevice", list);
    }

    /** The push ids of this device: i_pns_type, s_fcm_iid, s_pns_token. */
    void deviceToken(Call call) {
        Store.User user = call.requireUser();
        Store.Session session = call.session;
        session.pnsType = call.str("i_pns_type");
        session.fcmIid = call.str("s_fcm_iid");
        session.pnsToken = call.str("s_pns_token");
        call.one("user", store.userJson(user, user));
    }

    /** s_email: keeps a reset code for the account, as a mail would carry it. */
    void forgetPassword(Call call) {
        String email = call.required("s_email");
        call.check();
        Store.User user = store.userByEmail(email);
        if (user == null) {
            call.fail("s_email", "البريد الإلكتروني غير مسجل");
        }
        store.passwordResets.put(user.id, store.randomHex(4));
        call.message("تم إرسال رابط استعادة كلمة المرور إلى بريدك الإلكتروني", false);
    }

    /** s_old_password (md5) and s_new_password (as typed). */
    void changePassword(Call call) {
        Store.User user = call.requireUser();
        String old = call.required("s_old_password");
        String password = call.required("s_new_password");
        if (old != null && (user.passwordMd5 == null || !user.passwordMd5.equalsIgnoreCase(old))) {
            call.error("s_old_password", "كلمة المرور الحالية غير صحيحة");
        }
        if (password != null && password.length() < 6) {
            call.error("s_new_password", "كلمة المرور يجب ألا تقل عن 6 أحرف");
        }
        call.check();
        user.passwordMd5 = Store.md5(password);
        user.modified = Store.now();
        call.one("user", store.userJson(user, user));
        call.message("تم تغيير كلمة المرور", false);
    }

    /** s_title and s_details, from a guest or a user. */
    void contact(Call call) {
        String title = call.required("s_title");
        String details = call.required("s_details");
        call.check();
        store.contactMessages.add(new Object[]{call.user == null ? 0L : call.user.id, title, details});
        call.message("تم إرسال رسالتك، شكرا لتواصلك", true);
    }

    /** The user's notifications, newest first; reading the first page marks them all seen. */
    void notifications(Call call) {
        Store.User user = call.requireUser();
        List<Store.Notification> list = new ArrayList<>();
        for (Store.Notification notification : store.notifications.values()) {
            if (notification.userId == user.id) {
                list.add(0, notification);
            }
        }
        int pageNumber = call.integer("i_page_number", 1);
        List<Object> page = new ArrayList<>();
        for (Store.Notification notification : call.page(list, pageNumber, call.integer("i_page_count", 30), -1)) {
            page.add(store.notificationJson(notification, user));
        }
        if (pageNumber <= 1) {
            user.notificationsSeen = Store.now();
        }
        call.list("notification", page);
    }
}
