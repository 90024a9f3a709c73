package cc.bridenex.community.db.tables;

import android.content.Context;
import android.text.TextUtils;

import cc.bridenex.community.api.ApiConfig;

import com.alibaba.fastjson.annotation.JSONField;
import com.mellevia.Utils.TimeAgo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm-stored comment of a topic, keyed by pk_i_id. A topic's list carries its comments under
 * "comment", and a push message carries one comment as JSON.
 */
public class TComment extends RealmObject {
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    public Long pk_i_id;
    @JSONField(name = "fk_i_topic_id")
    public Long fk_i_topic_id;
    @JSONField(name = "fk_i_user_id")
    public Long fk_i_user_id;
    /**
     * Id of the comment before this one in its topic; a pushed comment that follows the last shown
     * one is appended in place.
     */
    @JSONField(name = "fk_i_prev_comment_id")
    public long fk_i_prev_comment_id;
    @JSONField(name = "s_details")
    public String s_details;
    @JSONField(name = "s_image_name")
    public String s_image_name;
    @JSONField(name = "b_enabled")
    public boolean b_enabled;
    @JSONField(name = "user")
    public TUser user;
    @JSONField(name = "dt_created_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_created_date;
    @JSONField(name = "dt_modified_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_modified_date;

    public TComment() {
    }

    public Long realmGet$pk_i_id() {
        return pk_i_id;
    }

    public Long realmGet$fk_i_topic_id() {
        return fk_i_topic_id;
    }

    public Long realmGet$fk_i_user_id() {
        return fk_i_user_id;
    }

    public String realmGet$s_details() {
        return s_details;
    }

    public void realmSet$s_details(String s_details) {
        this.s_details = s_details;
    }

    public String realmGet$s_image_name() {
        return s_image_name;
    }

    public void realmSet$s_image_name(String s_image_name) {
        this.s_image_name = s_image_name;
    }

    public TUser getUser() {
        return user;
    }

    public Long getUserId() {
        return fk_i_user_id;
    }

    /**
     * Returns an empty string, never null, when no user is attached. The same holds for
     * getOwnerImageLink.
     */
    public String getOwnerName() {
        return (user != null) ? user.getS_nickname() : "";
    }

    public String getOwnerImageLink() {
        return (user != null) ? user.getImgIcon() : "";
    }

    /**
     * With no linked user the comment's owner counts as not enabled.
     */
    public boolean isUserEnabled() {
        return user != null && user.isB_enabled();
    }

    /**
     * URL of the comment's image: an absolute http or https name as it is, anything else through
     * ApiConfig.getImagePath.
     */
    public String getImgIcon() {
        if (!TextUtils.isEmpty(s_image_name)) {
            if (s_image_name.startsWith("http://") || s_image_name.startsWith("https://")) {
                return s_image_name;
            }
        }

        return ApiConfig.getImagePath(s_image_name);
    }

    public String getFormattedCreatedDate(Context context) {
        TimeAgo timeAgo = new TimeAgo(context);
        return timeAgo.format(dt_created_date, 90, "yyyy-MM-dd");
    }
}
