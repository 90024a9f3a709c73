// Stand-in for the app's backend: its database, in memory, with the JSON shapes of the app's tables
// (TUser, TUserDevice, TDevice, TTopic, TResource, TComment, TNotification, TCategory, TCountry,
// TMentionUser) and the seed data in seed.json.
package communityserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * All data of the server. Maps are keyed by id and keep insertion order (oldest first). Dates are
 * epoch milliseconds, written as "yyyy-MM-dd HH:mm:ss" in UTC.
 */
class Store {

    /** A mention inside topic or comment text: "@[" user id "]". */
    static final Pattern MENTION = Pattern.compile("@\\[(\\d+)]");

    static class User {
        long id;
        String email;
        String nickname = "";
        String passwordMd5;
        String mobile;
        String avatar;
        String cover;
        String status = "";
        long countryId;
        boolean enabled = true;
        boolean admin;
        long created;
        long modified;
        long lastActivity;
        long notificationsSeen;
    }

    /** A signed-in device: its access token belongs to one user and one device id. */
    static class Session {
        String token;
        long userId;
        String udid;
        String pnsToken;
        String fcmIid;
        String pnsType;
        long created;
    }

    /** What a user's device last told about itself in its X-Client-* headers. */
    static class Device {
        long id;
        long userId;
        String udid;
        String versionName;
        String versionCode;
        String platformName;
        String platformVersion;
        String model;
        String timezone;
        String locale;
        long lastSeen;
    }

    static class Category {
        int id;
        String name;
        String icon;
        int sort;
        int parentId;
        String path;
        String mainTag;
        String tags;
        boolean selectable = true;
        boolean enabled = true;
        String url;
        long created;
    }

    static class Country {
        int id;
        String name;
        String code;
        boolean enabled = true;
    }

    static class Topic {
        long id;
        int categoryId;
        String title;
        String slug;
        String details;
        long userId;
        boolean ticket;
        long ticketUserId;
        boolean enabled = true;
        int status = 1;
        int views;
        long created;
        long modified;
        final Map<Long, Long> favorites = new LinkedHashMap<>();
        final Map<Long, Long> followers = new LinkedHashMap<>();
        final Set<Long> spamReports = new LinkedHashSet<>();
    }

    static class Resource {
        long id;
        String groupId;
        long topicId;
        long userId;
        String image;
        int width;
        int height;
        boolean enabled = true;
    }

    static class Comment {
        long id;
        long topicId;
        long userId;
        long prevId;
        String details;
        String image;
        boolean enabled = true;
        long created;
        long modified;
        final Set<Long> spamReports = new LinkedHashSet<>();
    }

    static class Notification {
        long id;
        long userId;
        long actorId;
        long topicId;
        long commentId;
        int type = 1;
        String title;
        long created;
    }

    static class Upload {
        String mime;
        byte[] bytes;
    }

    /** A phone number that passed /users/check_verification, with the ids it passed with. */
    static class Verification {
        String idToken;
        String verificationId;
        long at;
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<Long, Device> devices = new LinkedHashMap<>();
    /** Banned device ids and the end of the ban (Long.MAX_VALUE: no end). */
    final Map<String, Long> bannedDevices = new HashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Country> countries = new LinkedHashMap<>();
    final Map<Long, Topic> topics = new LinkedHashMap<>();
    final Map<Long, Resource> resources = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, Notification> notifications = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Verification> verifications = new HashMap<>();
    /** Password reset codes by user id, as a mail would carry them. */
    final Map<Long, String> passwordResets = new HashMap<>();
    /** Contact-us messages: user id (0 for guests), title, details. */
    final List<Object[]> contactMessages = new ArrayList<>();

    private final Map<String, Long> lastIds = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The next id of a table (each table counts from 1). */
    long newId(String table) {
        long id = lastIds.getOrDefault(table, 0L) + 1;
        lastIds.put(table, id);
        return id;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // ---- seed

    /**
     * Data from seed.json: on the class path beside this class, else the file named by the system
     * property community.server.seed, else stubs/communityserver/seed.json.
     */
    static Store seeded() {
        try {
            byte[] bytes;
            try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
                bytes = in != null ? in.readAllBytes()
                        : Files.readAllBytes(new File(System.getProperty("community.server.seed", "stubs/communityserver/seed.json")).toPath());
            }
            Store store = new Store();
            store.load(JSON.parseObject(new String(bytes, StandardCharsets.UTF_8)));
            return store;
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    void load(JSONObject seed) {
        long start = now();
        JSONArray cats = seed.getJSONArray("category");
        for (int i = 0; i < cats.size(); i++) {
            JSONObject json = cats.getJSONObject(i);
            Category category = new Category();
            category.id = json.getIntValue("pk_i_id");
            category.name = json.getString("s_name");
            category.icon = json.getString("s_icon");
            category.sort = json.getIntValue("i_sort");
            category.parentId = json.getIntValue("fk_i_parent_id");
            category.path = json.getString("s_path");
            category.mainTag = json.getString("s_main_tag");
            category.tags = json.getString("s_tags");
            category.selectable = !json.containsKey("b_selectable") || json.getBooleanValue("b_selectable");
            category.enabled = !json.containsKey("b_enabled") || json.getBooleanValue("b_enabled");
            category.url = json.getString("s_url");
            category.created = start;
            categories.put(category.id, category);
        }
        JSONArray list = seed.getJSONArray("country");
        for (int i = 0; i < list.size(); i++) {
            JSONObject json = list.getJSONObject(i);
            Country country = new Country();
            country.id = json.getIntValue("pk_i_id");
            country.name = json.getString("s_name");
            country.code = json.getString("s_code");
            countries.put(country.id, country);
        }
        JSONArray people = seed.getJSONArray("user");
        for (int i = 0; i < people.size(); i++) {
            JSONObject json = people.getJSONObject(i);
            User user = newUser(json.getString("s_email"), json.getString("s_nickname"), md5(json.getString("s_password")));
            user.admin = json.getBooleanValue("b_admin");
        }
    }

    // ---- users, sessions, devices

    User newUser(String email, String nickname, String passwordMd5) {
        User user = new User();
        user.id = newId("user");
        user.email = email;
        user.nickname = nickname == null ? "" : nickname;
        user.passwordMd5 = passwordMd5;
        user.created = user.modified = user.lastActivity = user.notificationsSeen = now();
        users.put(user.id, user);
        return user;
    }

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    User userByNickname(String nickname) {
        for (User user : users.values()) {
            if (user.nickname.equalsIgnoreCase(nickname)) {
                return user;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    /** A new access token for the user on this device (the call's s_udid or device header). */
    Session signIn(User user, Call call) {
        Session session = new Session();
        session.token = randomHex(16);
        session.userId = user.id;
        session.udid = call.udid();
        session.pnsType = call.str("i_pns_type");
        session.fcmIid = call.str("s_fcm_iid");
        session.pnsToken = call.str("s_pns_token");
        session.created = now();
        sessions.put(session.token, session);
        user.lastActivity = now();
        touchDevice(user, session.udid, call);
        call.user = user;
        call.session = session;
        return session;
    }

    void touchDevice(User user, String udid, Call call) {
        if (udid == null) {
            return;
        }
        Device device = null;
        for (Device known : devices.values()) {
            if (known.userId == user.id && known.udid.equals(udid)) {
                device = known;
            }
        }
        if (device == null) {
            device = new Device();
            device.id = newId("device");
            device.userId = user.id;
            device.udid = udid;
        } else {
            devices.remove(device.id);
        }
        // Most recently seen last.
        devices.put(device.id, device);
        device.lastSeen = now();
        if (call.header("X-Client-Version-Name") != null) {
            device.versionName = call.header("X-Client-Version-Name");
            device.versionCode = call.header("X-Client-Version-Code");
            device.platformName = call.header("X-Client-Platform-Name");
            device.platformVersion = call.header("X-Client-Platform-Version");
            device.model = call.header("X-Client-Device-Type");
            device.timezone = call.header("X-Client-Timezone-Name");
            device.locale = call.header("X-Client-Language");
        }
    }

    boolean isDeviceBanned(String udid) {
        Long until = udid == null ? null : bannedDevices.get(udid);
        return until != null && until > now();
    }

    List<Device> devicesOf(long userId) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.userId == userId) {
                list.add(0, device);
            }
        }
        return list;
    }

    // ---- uploads

    /**
     * Keeps an uploaded image under a new name and returns that name, or null when the bytes are
     * no image. width and height get the image's size when Java can read it.
     */
    String saveImage(Call.Part part, int[] size) {
        String mime = part.mime;
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(part.bytes));
        } catch (IOException | RuntimeException e) {
            // not readable here; the type decides
        }
        if (image == null && (mime == null || !mime.startsWith("image/"))) {
            return null;
        }
        if (image != null && size != null) {
            size[0] = image.getWidth();
            size[1] = image.getHeight();
        }
        String extension = "";
        int dot = part.fileName == null ? -1 : part.fileName.lastIndexOf('.');
        if (dot >= 0 && part.fileName.length() - dot <= 6) {
            extension = part.fileName.substring(dot).toLowerCase(Locale.ROOT);
        }
        Upload upload = new Upload();
        upload.mime = mime != null && mime.startsWith("image/") ? mime : "image/" + (extension.isEmpty() ? "jpeg" : extension.substring(1));
        upload.bytes = part.bytes;
        String name = randomHex(12) + extension;
        uploads.put(name, upload);
        return name;
    }

    // ---- topics, comments, notifications

    /** Can this viewer (null: a guest) see the topic? */
    boolean visible(Topic topic, User viewer) {
        if (topic == null) {
            return false;
        }
        boolean admin = viewer != null && viewer.admin;
        if (!topic.enabled && !admin) {
            return false;
        }
        return !topic.ticket || admin || (viewer != null && (viewer.id == topic.userId || viewer.id == topic.ticketUserId));
    }

    List<Comment> commentsOf(Topic topic, boolean withDisabled) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.topicId == topic.id && (comment.enabled || withDisabled)) {
                list.add(comment);
            }
        }
        return list;
    }

    /** Ids of existing users mentioned in the text, in order. */
    Set<Long> mentions(String text) {
        Set<Long> ids = new LinkedHashSet<>();
        if (text != null) {
            Matcher matcher = MENTION.matcher(text);
            while (matcher.find()) {
                long id = Long.parseLong(matcher.group(1));
                if (users.containsKey(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    void notify(long userId, User actor, Topic topic, long commentId, String what) {
        Notification notification = new Notification();
        notification.id = newId("notification");
        notification.userId = userId;
        notification.actorId = actor.id;
        notification.topicId = topic.id;
        notification.commentId = commentId;
        notification.title = "<b>" + escape(actor.nickname) + "</b> " + what + " <b>" + escape(topic.title) + "</b>";
        notification.created = now();
        notifications.put(notification.id, notification);
    }

    int unreadNotifications(User user) {
        int count = 0;
        for (Notification notification : notifications.values()) {
            if (notification.userId == user.id && notification.created > user.notificationsSeen) {
                count++;
            }
        }
        return count;
    }

    // ---- JSON shapes of the app's tables

    Map<String, Object> userJson(User user, User viewer) {
        boolean self = viewer != null && (viewer.id == user.id || viewer.admin);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("pk_i_id", user.id);
        json.put("s_nickname", user.nickname);
        json.put("b_enabled", user.enabled);
        json.put("b_admin", user.admin);
        json.put("b_trusted", user.mobile != null);
        json.put("s_role_name", user.admin ? "admin" : "member");
        json.put("i_role_id", user.admin ? 1 : 2);
        if (self) {
            json.put("s_email", user.email);
            json.put("s_mobile_number", user.mobile);
        }
        json.put("s_avatar", user.avatar);
        json.put("s_cover_photo", user.cover);
        json.put("s_status", user.status);
        Country country = countries.get((int) user.countryId);
        json.put("i_nationality_id", country != null ? country.id : 0);
        json.put("s_nationality_name", country != null ? country.name : null);
        int topicsCount = 0, favorites = 0, follows = 0, commentsCount = 0;
        for (Topic topic : topics.values()) {
            if (topic.userId == user.id && topic.enabled && !topic.ticket) {
                topicsCount++;
            }
            favorites += topic.favorites.containsKey(user.id) ? 1 : 0;
            follows += topic.followers.containsKey(user.id) ? 1 : 0;
        }
        for (Comment comment : comments.values()) {
            if (comment.userId == user.id && comment.enabled) {
                commentsCount++;
            }
        }
        json.put("i_topics_count", topicsCount);
        json.put("i_comments_count", commentsCount);
        json.put("i_favorites_topics_count", favorites);
        json.put("i_followings_topics_count", follows);
        if (viewer != null && viewer.id == user.id) {
            json.put("i_notifications_count", unreadNotifications(user));
            json.put("dt_notification_seen_date", date(user.notificationsSeen));
        }
        json.put("dt_created_date", date(user.created));
        json.put("dt_modified_date", date(user.modified));
        json.put("dt_last_activity_date", date(user.lastActivity));
        return json;
    }

    /** The user with "user_device": [{"s_access_token"}] of the session, as every sign-in answers. */
    Map<String, Object> signedInJson(User user, Session session) {
        Map<String, Object> json = userJson(user, user);
        List<Object> list = new ArrayList<>();
        if (session != null) {
            Map<String, Object> device = new LinkedHashMap<>();
            device.put("s_access_token", session.token);
            list.add(device);
        }
        json.put("user_device", list);
        return json;
    }

    Map<String, Object> mentionJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("pk_i_id", user.id);
        json.put("s_nickname", user.nickname);
        return json;
    }

    List<Object> mentionedJson(Iterable<String> texts) {
        Set<Long> ids = new LinkedHashSet<>();
        for (String text : texts) {
            ids.addAll(mentions(text));
        }
        List<Object> list = new ArrayList<>();
        for (Long id : ids) {
            list.add(mentionJson(users.get(id)));
        }
        return list;
    }

    Map<String, Object> deviceJson(Device device) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("pk_i_id", device.id);
        json.put("s_udid", device.udid);
        json.put("s_client_version_name", device.versionName);
        json.put("s_client_platform_name", device.platformName);
        json.put("s_client_platform_version", device.platformVersion);
        json.put("s_model_name", device.model);
        json.put("s_timezone_name", device.timezone);
        json.put("s_locale", device.locale);
        json.put("s_others", (device.versionCode != null ? "version code " + device.versionCode + ", " : "")
                + (isDeviceBanned(device.udid) ? "banned, " : "") + "last seen " + date(device.lastSeen));
        json.put("dt_last_activity_date", date(device.lastSeen));
        return json;
    }

    Map<String, Object> categoryJson(Category category) {
        int count = 0;
        for (Topic topic : topics.values()) {
            if (topic.categoryId == category.id && topic.enabled && !topic.ticket) {
                count++;
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("pk_i_id", category.id);
        json.put("s_name", category.name);
        json.put("s_icon", category.icon);
        json.put("i_sort", category.sort);
        json.put("fk_i_parent_id", category.parentId);
        json.put("s_path", category.path);
        json.put("s_main_tag", category.mainTag);
        json.put("s_tags", category.tags);
        json.put("b_selectable", category.selectable);
        json.put("b_enabled", category.enabled);
        json.put("s_url", category.url);
        json.put("i_topics_count", count);
        json.put("dt_created_date", date(category.created));
        json.put("dt_modified_date", date(category.created));
        return json;
    }

    Map<String, Object> countryJson(Country country) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("pk_i_id", country.id);
        json.put("s_name", country.name);
        json.put("s_code", country.code);
        json.put("b_enabled", country.enabled);
        return json;
    }

    Map<String, Object> topicJson(Topic topic, User viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("pk_i_id", topic.id);
        json.put("fk_i_category_id", topic.categoryId);
        Category category = categories.get(topic.categoryId);
        if (category != null) {
            json.put("category", categoryJson(category));
        }
        json.put("s_title", topic.title);
        json.put("s_slug", topic.slug);
        json.put("s_details", topic.details);
        json.put("fk_i_user_id", topic.userId);
        json.put("user", userJson(users.get(topic.userId), viewer));
        json.put("i_comments_count", commentsOf(topic, false).size());
        json.put("i_followers_count", topic.followers.size());
        json.put("i_favorites_count", topic.favorites.size());
        json.put("i_spams_count", topic.spamReports.size());
        json.put("i_views_count", topic.views);
        json.put("b_enabled", topic.enabled);
        json.put("i_status", topic.status);
        json.put("b_spam", !topic.spamReports.isEmpty());
        List<Object> images = new ArrayList<>();
        for (Resource resource : resources.values()) {
            if (resource.topicId == topic.id && resource.enabled) {
                images.add(resourceJson(resource));
            }
        }
        json.put("b_has_photo", !images.isEmpty());
        json.put("resource", images);
        json.put("dt_created_date", date(topic.created));
        json.put("dt_modified_date", date(topic.modified));
        Long favorite = viewer == null ? null : topic.favorites.get(viewer.id);
        Long following = viewer == null ? null : topic.followers.get(viewer.id);
        json.put("dt_favorite_date", favorite == null ? null : date(favorite));
        json.put("dt_following_date", following == null ? null : date(following));
        return json;
    }

    Map<String, Object> resourceJson(Resource resource) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("pk_i_id", resource.id);
        json.put("fk_i_topic_id", resource.topicId == 0 ? null : resource.topicId);
        json.put("s_group_id", resource.groupId);
        json.put("s_image_name", resource.image);
        json.put("d_width", resource.width);
        json.put("d_height", resource.height);
        json.put("b_enabled", resource.enabled);
        return json;
    }

    Map<String, Object> commentJson(Comment comment, User viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("pk_i_id", comment.id);
        json.put("fk_i_topic_id", comment.topicId);
        json.put("fk_i_user_id", comment.userId);
        json.put("fk_i_prev_comment_id", comment.prevId);
        json.put("s_details", comment.details);
        json.put("s_image_name", comment.image);
        json.put("b_enabled", comment.enabled);
        json.put("user", userJson(users.get(comment.userId), viewer));
        json.put("dt_created_date", date(comment.created));
        json.put("dt_modified_date", date(comment.modified));
        return json;
    }

    Map<String, Object> notificationJson(Notification notification, User viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("pk_i_id", notification.id);
        json.put("s_title", notification.title);
        json.put("i_action_type", notification.type);
        json.put("fk_i_actor_user_id", notification.actorId);
        json.put("fk_i_sender_user_id", notification.actorId);
        json.put("fk_i_user_id", notification.userId);
        json.put("i_target_id", notification.topicId);
        json.put("fk_i_comment_id", notification.commentId);
        json.put("s_object_ids", notification.commentId > 0 ? String.valueOf(notification.commentId) : "");
        json.put("b_enabled", true);
        json.put("b_pushed", false);
        json.put("dt_created_date", date(notification.created));
        json.put("actor_user", userJson(users.get(notification.actorId), viewer));
        Topic topic = topics.get(notification.topicId);
        if (topic != null) {
            json.put("topic", topicJson(topic, viewer));
        }
        return json;
    }

    // ---- helpers

    static String date(long millis) {
        if (millis <= 0) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
