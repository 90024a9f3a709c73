// Stand-in for the app's backend: the topics API (TopicController, and reportTopic of
// ComentsController): lists, one topic, add/edit/delete, status, favourites, follows, spam reports
// and the images uploaded for a topic.
package communityserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class TopicsApi {
    final Store store;

    TopicsApi(Store store) {
        this.store = store;
    }

    void register(CommunityServer server) {
        server.get("/topics/list", this::list);
        server.get("/topics/index", this::topic);
        server.post("/topics/add", this::add);
        server.post("/topics/edit", this::edit);
        server.post("/topics/status", this::status);
        server.post("/topics/delete", this::delete);
        server.post("/topics/report", this::report);
        server.post("/favorites/add", call -> mark(call, true, true));
        server.post("/favorites/delete", call -> mark(call, true, false));
        server.post("/follows/add", call -> mark(call, false, true));
        server.post("/follows/delete", call -> mark(call, false, false));
        server.post("/resources/add", this::addImage);
        server.post("/resources/delete", this::deleteImage);
    }

    /**
     * Topics the viewer may see, latest activity first, paged. Filters: i_category_id, i_user_id,
     * s_keyword (title or details), i_status, b_enabled (default: enabled only), b_favorite and
     * b_following (the viewer's, latest first), b_user_tickets (the viewer's tickets, sent or
     * received) and b_admin_tickets (all tickets, for admins); other lists hold no tickets.
     */
    void list(Call call) {
        boolean adminTickets = call.bool("b_admin_tickets");
        boolean tickets = adminTickets || call.bool("b_user_tickets");
        boolean favorites = call.bool("b_favorite");
        boolean following = call.bool("b_following");
        Store.User viewer = tickets || favorites || following ? call.requireUser() : call.user;
        String keyword = call.str("s_keyword");
        List<Store.Topic> list = new ArrayList<>();
        for (Store.Topic topic : store.topics.values()) {
            if (!store.visible(topic, viewer) || topic.ticket != tickets
                    || (tickets && !(adminTickets && viewer.admin) && topic.userId != viewer.id && topic.ticketUserId != viewer.id)
                    || topic.enabled != (!call.has("b_enabled") || call.bool("b_enabled"))
                    || (call.has("i_status") && topic.status != call.integer("i_status", 0))
                    || (call.has("i_category_id") && topic.categoryId != call.lng("i_category_id", 0))
                    || (call.has("i_user_id") && topic.userId != call.lng("i_user_id", 0))
                    || (favorites && !topic.favorites.containsKey(viewer.id))
                    || (following && !topic.followers.containsKey(viewer.id))
                    || (keyword != null && !UsersApi.contains(topic.title, keyword) && !UsersApi.contains(topic.details, keyword))) {
                continue;
            }
            list.add(topic);
        }
        Comparator<Store.Topic> order = Comparator.comparingLong(topic -> topic.modified);
        if (favorites) {
            order = Comparator.comparingLong(topic -> topic.favorites.get(viewer.id));
        } else if (following) {
            order = Comparator.comparingLong(topic -> topic.followers.get(viewer.id));
        }
        list.sort(order.reversed());
        List<Object> page = new ArrayList<>();
        for (Store.Topic topic : call.page(list, call.integer("i_page_number", 1), call.integer("i_page_count", 30), -1)) {
            page.add(store.topicJson(topic, viewer));
        }
        call.list("topic", page);
    }

    /** i_id or s_slug; b_view counts a view. Answers the topic and the users its text mentions. */
    void topic(Call call) {
        Store.Topic topic = null;
        String slug = call.str("s_slug");
        for (Store.Topic candidate : store.topics.values()) {
            if (slug != null ? slug.equals(candidate.slug) : candidate.id == call.lng("i_id", 0)) {
                topic = candidate;
            }
        }
        if (!store.visible(topic, call.user)) {
            call.notFound("هذا الموضوع غير موجود");
        }
        if (call.bool("b_view")) {
            topic.views++;
        }
        call.one("topic", store.topicJson(topic, call.user));
        call.mentioned(store.mentionedJson(Collections.singletonList(topic.details)));
    }

    /** The topic i_id if the viewer may see it, else the call stops. */
    private Store.Topic find(Call call, String field) {
        long id = call.requiredId(field);
        call.check();
        Store.Topic topic = store.topics.get(id);
        if (!store.visible(topic, call.user)) {
            call.notFound("هذا الموضوع غير موجود");
        }
        return topic;
    }

    private void requireOwnerOrAdmin(Call call, long ownerId) {
        if (call.user.id != ownerId && !call.user.admin) {
            call.stop(Call.ERROR | Call.SHOW_TOAST_MESSAGE, "لا تملك صلاحية هذا الإجراء");
        }
    }

    /**
     * s_title, s_details, i_category_id (a selectable category; 0 for a ticket), s_group_id (its
     * uploaded images), b_ticket with an optional i_user_id it is sent to. Mentioned users are told.
     */
    void add(Call call) {
        Store.User user = call.requireUser();
        Store.Topic topic = new Store.Topic();
        topic.ticket = call.bool("b_ticket");
        if (call.has("i_user_id") && topic.ticket) {
            Store.User to = store.users.get(call.lng("i_user_id", 0));
            if (to == null) {
                call.error("i_user_id", "المستخدم غير موجود");
            } else {
                topic.ticketUserId = to.id;
            }
        }
        validate(call, topic);
        topic.id = store.newId("topic");
        topic.userId = user.id;
        topic.created = Store.now();
        save(call, topic);
        store.topics.put(topic.id, topic);
        for (Long mentioned : store.mentions(topic.details)) {
            if (mentioned != user.id && store.visible(topic, store.users.get(mentioned))) {
                store.notify(mentioned, user, topic, 0, "أشار إليك في موضوع");
            }
        }
        if (topic.ticketUserId > 0 && topic.ticketUserId != user.id) {
            store.notify(topic.ticketUserId, user, topic, 0, "أرسل إليك تذكرة");
        }
        call.one("topic", store.topicJson(topic, user));
        call.mentioned(store.mentionedJson(Collections.singletonList(topic.details)));
        call.message("تم نشر الموضوع", false);
    }

    /** i_id and the fields of add; s_delete_images_ids removes images. For its author and admins. */
    void edit(Call call) {
        Store.User user = call.requireUser();
        Store.Topic topic = find(call, "i_id");
        requireOwnerOrAdmin(call, topic.userId);
        validate(call, topic);
        String deleted = call.str("s_delete_images_ids");
        if (deleted != null) {
            for (String id : deleted.split("\\s*,\\s*")) {
                Store.Resource resource = store.resources.get(parse(id));
                if (resource != null && resource.topicId == topic.id) {
                    store.resources.remove(resource.id);
                }
            }
        }
        save(call, topic);
        call.one("topic", store.topicJson(topic, user));
        call.mentioned(store.mentionedJson(Collections.singletonList(topic.details)));
        call.message("تم حفظ التعديلات", false);
    }

    private static long parse(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void validate(Call call, Store.Topic topic) {
        String title = call.required("s_title");
        String details = call.required("s_details");
        if (title != null && title.length() > 200) {
            call.error("s_title", "العنوان طويل جدا");
        }
        long categoryId = call.lng("i_category_id", 0);
        Store.Category category = store.categories.get((int) categoryId);
        if (!topic.ticket && (category == null || !category.enabled || !category.selectable)) {
            call.error("i_category_id", "يرجى اختيار القسم");
        }
        call.check();
        topic.title = title;
        topic.details = details;
        topic.categoryId = topic.ticket && category == null ? 0 : (int) categoryId;
    }

    /** Dates, slug and the images uploaded in s_group_id by this user. */
    private void save(Call call, Store.Topic topic) {
        topic.modified = Store.now();
        topic.slug = topic.id + "-" + topic.title.trim().replaceAll("[^\\p{L}\\p{N}]+", "-").replaceAll("^-|-$", "");
        String group = call.str("s_group_id");
        for (Store.Resource resource : store.resources.values()) {
            if (group != null && group.equals(resource.groupId) && resource.topicId == 0 && resource.userId == call.user.id) {
                resource.topicId = topic.id;
            }
        }
    }

    /**
     * i_id with b_enabled (admins) and/or i_status 1 open / 2 closed for comments (the author and
     * admins).
     */
    void status(Call call) {
        Store.User user = call.requireUser();
        Store.Topic topic = find(call, "i_id");
        if (call.has("b_enabled") && !user.admin) {
            call.stop(Call.ERROR | Call.SHOW_TOAST_MESSAGE, "هذا الإجراء متاح للمشرفين فقط");
        }
        requireOwnerOrAdmin(call, topic.userId);
        int status = call.integer("i_status", topic.status);
        if (status != 1 && status != 2) {
            call.fail("i_status", "قيمة غير صحيحة");
        }
        if (call.has("b_enabled")) {
            topic.enabled = call.bool("b_enabled");
        }
        topic.status = status;
        call.one("topic", store.topicJson(topic, user));
        call.message(!topic.enabled ? "تم تعطيل الموضوع" : status == 2 ? "تم إغلاق الموضوع" : "تم فتح الموضوع", false);
    }

    /** i_id: the topic with its comments, images and notifications. For its author and admins. */
    void delete(Call call) {
        Store.User user = call.requireUser();
        Store.Topic topic = find(call, "i_id");
        requireOwnerOrAdmin(call, topic.userId);
        store.topics.remove(topic.id);
        store.comments.values().removeIf(comment -> comment.topicId == topic.id);
        store.resources.values().removeIf(resource -> resource.topicId == topic.id);
        store.notifications.values().removeIf(notification -> notification.topicId == topic.id);
        call.one("topic", store.topicJson(topic, user));
        call.message("تم حذف الموضوع", false);
    }

    /** i_id, i_type, s_reason: one report per user. */
    void report(Call call) {
        Store.User user = call.requireUser();
        Store.Topic topic = find(call, "i_id");
        topic.spamReports.add(user.id);
        call.one("topic", store.topicJson(topic, user));
        call.message("تم الإبلاغ عن الموضوع، شكرا لك", true);
    }

    /** i_id: adds or removes the viewer's favourite or follow; answers the topic with its dates. */
    void mark(Call call, boolean favorite, boolean on) {
        Store.User user = call.requireUser();
        Store.Topic topic = find(call, "i_id");
        Map<Long, Long> marks = favorite ? topic.favorites : topic.followers;
        if (on) {
            marks.putIfAbsent(user.id, Store.now());
        } else {
            marks.remove(user.id);
        }
        call.one("topic", store.topicJson(topic, user));
    }

    /** s_group_id and the image part "file"; answers the resource (its id and size). */
    void addImage(Call call) {
        Store.User user = call.requireUser();
        String group = call.required("s_group_id");
        Call.Part file = call.files.get("file");
        if (file == null) {
            call.error("file", "يرجى اختيار صورة");
        }
        call.check();
        int[] size = new int[2];
        String name = store.saveImage(file, size);
        if (name == null) {
            call.fail("file", "الصورة غير صالحة");
        }
        Store.Resource resource = new Store.Resource();
        resource.id = store.newId("resource");
        resource.groupId = group;
        resource.userId = user.id;
        resource.image = name;
        resource.width = size[0];
        resource.height = size[1];
        store.resources.put(resource.id, resource);
        call.one("resource", store.resourceJson(resource));
    }

    /** i_id of an image of the upload group s_group_id, by its uploader or an admin. */
    void deleteImage(Call call) {
        Store.User user = call.requireUser();
        long id = call.requiredId("i_id");
        call.check();
        Store.Resource resource = store.resources.get(id);
        String group = call.str("s_group_id");
        if (resource == null || (group != null && !group.equals(resource.groupId))) {
            call.notFound("الصورة غير موجودة");
        }
        requireOwnerOrAdmin(call, resource.userId);
        store.resources.remove(id);
        call.one("resource", store.resourceJson(resource));
    }
}
