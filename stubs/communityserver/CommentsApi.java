// Stand-in for the app's backend: the comments API (ComentsController): lists by topic or user,
// add with mentions and image, edit, delete, spam reports; adding tells the topic's author, its
// followers and the mentioned users through notifications.
package communityserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CommentsApi {
    final Store store;

    CommentsApi(Store store) {
        this.store = store;
    }

    void register(CommunityServer server) {
        server.get("/comments/list", this::list);
        server.post("/comments/add", this::add);
        server.post("/comments/edit", this::edit);
        server.post("/comments/delete", this::delete);
        server.post("/comments/report", this::report);
    }

    /**
     * The comments of topic i_topic_id (admins also see disabled ones) or of user i_user_id, by
     * dt_created_date (b_order_asc), paged: page -1 is the last one, and i_comment_id asks for the
     * page holding that comment. Also answers the users mentioned on the page.
     */
    void list(Call call) {
        Store.User viewer = call.user;
        List<Store.Comment> list = new ArrayList<>();
        if (call.has("i_topic_id")) {
            Store.Topic topic = store.topics.get(call.lng("i_topic_id", 0));
            if (!store.visible(topic, viewer)) {
                call.notFound("هذا الموضوع غير موجود");
            }
            list.addAll(store.commentsOf(topic, call.isAdmin()));
        } else {
            long userId = call.requiredId("i_user_id");
            call.check();
            for (Store.Comment comment : store.comments.values()) {
                if (comment.userId == userId && comment.enabled && store.visible(store.topics.get(comment.topicId), viewer)) {
                    list.add(comment);
                }
            }
        }
        Comparator<Store.Comment> order = Comparator.comparingLong(comment -> comment.id);
        list.sort(call.bool("b_order_asc") ? order : order.reversed());
        int anchor = -1;
        long target = call.lng("i_comment_id", 0);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == target) {
                anchor = i;
            }
        }
        List<Object> page = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (Store.Comment comment : call.page(list, call.integer("i_page_number", 1), call.integer("i_page_count", 30), anchor)) {
            page.add(store.commentJson(comment, viewer));
            texts.add(comment.details);
        }
        call.list("comment", page);
        call.mentioned(store.mentionedJson(texts));
    }

    /** i_topic_id, s_details (mentions as @[id]) and/or the image part file_image. */
    void add(Call call) {
        Store.User user = call.requireUser();
        long topicId = call.requiredId("i_topic_id");
        call.check();
        Store.Topic topic = store.topics.get(topicId);
        if (!store.visible(topic, user)) {
            call.notFound("هذا الموضوع غير موجود");
        }
        if (topic.status == 2 && !user.admin && user.id != topic.userId) {
            call.stop(Call.ERROR | Call.SHOW_TOAST_MESSAGE, "التعليقات مغلقة على هذا الموضوع");
        }
        Store.Comment comment = new Store.Comment();
        comment.details = call.str("s_details");
        comment.image = image(call, null);
        requireContent(call, comment);
        List<Store.Comment> earlier = store.commentsOf(topic, false);
        comment.id = store.newId("comment");
        comment.topicId = topic.id;
        comment.userId = user.id;
        comment.prevId = earlier.isEmpty() ? 0 : earlier.get(earlier.size() - 1).id;
        comment.created = comment.modified = Store.now();
        store.comments.put(comment.id, comment);
        topic.modified = comment.created;

        Map<Long, String> told = new LinkedHashMap<>();
        for (Long mentioned : store.mentions(comment.details)) {
            told.put(mentioned, "أشار إليك في تعليق على");
        }
        told.putIfAbsent(topic.userId, "علّق على موضوعك");
        for (Long follower : topic.followers.keySet()) {
            told.putIfAbsent(follower, "علّق على موضوع تتابعه");
        }
        for (Map.Entry<Long, String> entry : told.entrySet()) {
            if (entry.getKey() != user.id && store.visible(topic, store.users.get(entry.getKey()))) {
                store.notify(entry.getKey(), user, topic, comment.id, entry.getValue());
            }
        }
        call.one("comment", store.commentJson(comment, user));
        call.mentioned(store.mentionedJson(List.of(comment.details == null ? "" : comment.details)));
    }

    /** A new image in file_image, none for "clear", else the current one. */
    private String image(Call call, String current) {
        Call.Part file = call.files.get("file_image");
        if (file != null) {
            String name = store.saveImage(file, null);
            if (name == null) {
                call.fail("file_image", "الصورة غير صالحة");
            }
            return name;
        }
        return "clear".equals(call.str("file_image")) ? null : current;
    }

    private void requireContent(Call call, Store.Comment comment) {
        if (comment.details == null && comment.image == null) {
            call.fail("s_details", "لا يمكن إرسال تعليق فارغ");
        }
    }

    /** The comment i_id, for its author or an admin. */
    private Store.Comment own(Call call) {
        Store.User user = call.requireUser();
        long id = call.requiredId("i_id");
        call.check();
        Store.Comment comment = store.comments.get(id);
        if (comment == null || !store.visible(store.topics.get(comment.topicId), user)) {
            call.notFound("التعليق غير موجود");
        }
        if (comment.userId != user.id && !user.admin) {
            call.stop(Call.ERROR | Call.SHOW_TOAST_MESSAGE, "لا تملك صلاحية هذا الإجراء");
        }
        return comment;
    }

    /** i_id, s_details, file_image (a new image, "clear", or absent to keep it). */
    void edit(Call call) {
        Store.Comment comment = own(call);
        String details = call.str("s_details");
        String image = image(call, comment.image);
        Store.Comment edited = new Store.Comment();
        edited.details = details;
        edited.image = image;
        requireContent(call, edited);
        comment.details = details;
        comment.image = image;
        comment.modified = Store.now();
        call.one("comment", store.commentJson(comment, call.user));
        call.mentioned(store.mentionedJson(List.of(details == null ? "" : details)));
    }

    /** i_id: the comment and its notifications. */
    void delete(Call call) {
        Store.Comment comment = own(call);
        store.comments.remove(comment.id);
        store.notifications.values().removeIf(notification -> notification.commentId == comment.id);
        call.one("comment", store.commentJson(comment, call.user));
        call.message("تم حذف التعليق", false);
    }

    /** i_id, i_type, s_reason: one report per user. */
    void report(Call call) {
        Store.User user = call.requireUser();
        Store.Comment comment = store.comments.get(call.lng("i_id", 0));
        if (comment == null || !store.visible(store.topics.get(comment.topicId), user)) {
            call.notFound("التعليق غير موجود");
        }
        comment.spamReports.add(user.id);
        call.one("comment", store.commentJson(comment, user));
        call.message("تم الإبلاغ عن التعليق، شكرا لك", true);
    }
}
