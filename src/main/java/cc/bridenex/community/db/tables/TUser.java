/*
 * Holds one community user as a Realm-stored record whose fields fastjson fills from API JSON,
 * using the key names given in each @JSONField. Plain getters and setters expose the stored
 * values. A few methods derive display data from them: image values are turned into full paths
 * through ApiConfig unless they are already absolute, role id 1 marks an administrator, and
 * TimeAgo turns the last-activity and created dates into text. The date fields are declared at the
 * end of the class but are read by methods above them.
 */
package cc.bridenex.community.db.tables;

import android.content.Context;
import android.text.TextUtils;

import cc.bridenex.community.api.ApiConfig;

import com.mellevia.Utils.TimeAgo;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Because it extends RealmObject, instances can be saved and managed by Realm, and the same class
 * is also the fastjson target for user JSON from the API.
 */
public class TUser extends RealmObject {

    /**
     * This is the Realm primary key, so the user id must be unique among stored users.
     */
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    long pk_i_id;
    @JSONField(name = "s_nickname")
    String s_nickname;
    @JSONField(name = "b_enabled")
    boolean b_enabled;
    @JSONField(name = "b_admin")
    private boolean b_admin;
    /**
     * Filled from the JSON key b_trusted, so the field name and the key name differ.
     */
    @JSONField(name = "b_trusted")
    boolean b_verified;
    @JSONField(name = "s_email")
    String s_email;
    @JSONField(name = "s_mobile_number")
    String s_mobile_number;
    @JSONField(name = "s_address")
    String s_address;
    @JSONField(name = "s_nationality_name")
    String s_nationality_name;
    @JSONField(name = "s_avatar")
    String s_avatar;
    /**
     * Read from the JSON key i_nationality_id, which lacks the fk_ prefix the field carries.
     */
    @JSONField(name = "i_nationality_id")
    long fk_i_nationality_id;
    @JSONField(name = "i_gender")
    int i_gender;
    /**
     * Filled from the string key s_status despite the i_ prefix, and it holds an empty string
     * rather than null until a value is set.
     */
    @JSONField(name = "s_status")
    String i_status = "";

    @JSONField(name = "s_cover_photo")
    String s_cover_photo;
    @JSONField(name = "i_followings_users_count")
    int i_followings_users_count;
    @JSONField(name = "i_followings_topics_count")
    int i_followings_topics_count;
    @JSONField(name = "i_followers_users_count")
    int i_followers_users_count;
    @JSONField(name = "i_favorites_topics_count")
    int i_favorites_topics_count;
    @JSONField(name = "s_role_name")
    String s_role_name;
    /**
     * Read from i_role_id; isB_admin computes its answer from this value.
     */
    @JSONField(name = "i_role_id")
    long fk_i_role_id;
    @JSONField(name = "i_last_request_user_device_id")
    int i_last_request_user_device_id;
    @JSONField(name = "i_topics_count")
    int i_topics_count;
    @JSONField(name = "i_comments_count")
    int i_comments_count;
    @JSONField(name = "i_notifications_count")
    int i_notifications_count;

    /**
     * Devices arrive as the JSON array user_device and are kept as a Realm list of linked
     * TUserDevice objects.
     */
    @JSONField(name = "user_device")
    RealmList<TUserDevice> userDevices;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public TUser() {

    }

    public long getPk_i_id() {
        return pk_i_id;
    }

    public void setPk_i_id(long pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    public String getS_nickname() {
        return s_nickname;
    }

    public void setS_nickname(String s_nickname) {
        this.s_nickname = s_nickname;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    /**
     * The answer comes from fk_i_role_id alone: role 1 gives true, while role 2 or the default 0
     * gives false.
     */
    public boolean isB_admin() {
        if (fk_i_role_id == 1) {
            return true;
        }
        return false;
    }

    public void setB_admin(boolean b_admin) {
        this.b_admin = b_admin;
    }

    public boolean isB_verified() {
        return b_verified;
    }

    public void setB_verified(boolean b_verified) {
        this.b_verified = b_verified;
    }

    public String getS_email() {
        return s_email;
    }

    public void setS_email(String s_email) {
        this.s_email = s_email;
    }

    public String getS_mobile_number() {
        return s_mobile_number;
    }

    public void setS_mobile_number(String s_mobile_number) {
        this.s_mobile_number = s_mobile_number;
    }

    public String getS_address() {
        return s_address;
    }

    public void setS_address(String s_address) {
        this.s_address = s_address;
    }

    public String getS_nationality_name() {
        return s_nationality_name;
    }

    public void setS_nationality_name(String s_nationality_name) {
        this.s_nationality_name = s_nationality_name;
    }

    public String getS_avatar() {
        return s_avatar;
    }

    public void setS_avatar(String s_avatar) {
        this.s_avatar = s_avatar;
    }

    public long getFk_i_nationality_id() {
        return fk_i_nationality_id;
    }

    public void setFk_i_nationality_id(long fk_i_nationality_id) {
        this.fk_i_nationality_id = fk_i_nationality_id;
    }

    public int getI_gender() {
        return i_gender;
    }

    public void setI_gender(int i_gender) {
        this.i_gender = i_gender;
    }

    public String getI_status() {
        return i_status;
    }

    public void setI_status(String i_status) {
        this.i_status = i_status;
    }

    public String getS_cover_photo() {
        return s_cover_photo;
    }

    public void setS_cover_photo(String s_cover_photo) {
        this.s_cover_photo = s_cover_photo;
    }

    public int getI_followings_users_count() {
        return i_followings_users_count;
    }

    public void setI_followings_users_count(int i_followings_users_count) {
        this.i_followings_users_count = i_followings_users_count;
    }

    public int getI_followings_topics_count() {
        return i_followings_topics_count;
    }

    public void setI_followings_topics_count(int i_followings_topics_count) {
        this.i_followings_topics_count = i_followings_topics_count;
    }

    public int getI_followers_users_count() {
        return i_followers_users_count;
    }

    public void setI_followers_users_count(int i_followers_users_count) {
        this.i_followers_users_count = i_followers_users_count;
    }

    public int getI_favorites_topics_count() {
        return i_favorites_topics_count;
    }

    public void setI_favorites_topics_count(int i_favorites_topics_count) {
        this.i_favorites_topics_count = i_favorites_topics_count;
    }

    public String getS_role_name() {
        return s_role_name;
    }

    public void setS_role_name(String s_role_name) {
        this.s_role_name = s_role_name;
    }

    public long getFk_i_role_id() {
        return fk_i_role_id;
    }

    public void setFk_i_role_id(long fk_i_role_id) {
        this.fk_i_role_id = fk_i_role_id;
    }

    public int getI_last_request_user_device_id() {
        return i_last_request_user_device_id;
    }

    public void setI_last_request_user_device_id(int i_last_request_user_device_id) {
        this.i_last_request_user_device_id = i_last_request_user_device_id;
    }

    public int getI_topics_count() {
        return i_topics_count;
    }

    public void setI_topics_count(int i_topics_count) {
        this.i_topics_count = i_topics_count;
    }

    public int getI_comments_count() {
        return i_comments_count;
    }

    public void setI_comments_count(int i_comments_count) {
        this.i_comments_count = i_comments_count;
    }

    public int getI_notifications_count() {
        return i_notifications_count;
    }

    public void setI_notifications_count(int i_notifications_count) {
        this.i_notifications_count = i_notifications_count;
    }

    public String getImgIcon() {
        if (!TextUtils.isEmpty(s_avatar)) {
            if (s_avatar.startsWith("http://") || s_avatar.startsWith("https://")) {
                return s_avatar;
            }
        }

        return ApiConfig.getImagePath(s_avatar);
    }

    /**
     * Returns the nationality name unchanged, because the class has no separate country field.
     */
    public String getCountryName() {
        return getS_nationality_name();
    }

    public Date getDt_last_activity_date() {
        return dt_last_activity_date;
    }

    public void setDt_last_activity_date(Date dt_last_activity_date) {
        this.dt_last_activity_date = dt_last_activity_date;
    }

    /**
     * Builds a presence label. It is empty when no last-activity date is stored. Otherwise it
     * holds a last-seen phrase from TimeAgo, which is replaced by a colored online label inside an
     * HTML font tag when TimeAgo reports five minutes or fewer.
     */
    public String getConnection(Context context) {
        String text = "";
        // A new TimeAgo is made on each call and its custom format is cleared, so the minutes read
        // below come only from this call's format.
        TimeAgo timeAgo = new TimeAgo(context);
        timeAgo.setCustomFormat("");

        if (dt_last_activity_date != null) {
            String lastActivityText = timeAgo.format(dt_last_activity_date, 100, "yyyy-MM-dd hh:mm:ss");
            // If format returns empty text, the label stays empty instead of showing the prefix on
            // its own.
            if (!TextUtils.isEmpty(lastActivityText)) {
                text = "آخر تواجد " + lastActivityText;
            }
            // active within the last five minutes counts as online
            if (timeAgo.minutes <= 5) {
                // The online text replaces any last-seen text built above. This check must stay
                // after format, because it reads minutes from the same TimeAgo instance.
                text = "<font color='#36D734'>متواجدة</font>";
            }

        }

        return text;
    }

    /**
     * Applies the same rule as getImgIcon to the cover photo: absolute http or https values pass
     * through, and everything else, null included, is resolved by ApiConfig.getImagePath.
     */
    public String getCover() {
        if (!TextUtils.isEmpty(s_cover_photo)) {
            if (s_cover_photo.startsWith("http://") || s_cover_photo.startsWith("https://")) {
                return s_cover_photo;
            }
        }

        return ApiConfig.getImagePath(s_cover_photo);
    }

    /**
     * Despite the name, this formats dt_created_date with the caller's TimeAgo, passing 365 and a
     * date-only pattern. The result gets a leading space so it can be appended to other text, and
     * it stays empty when no created date is stored.
     */
    public String getTimeModifiedTxt(Context context, TimeAgo timeAgo) {
        String text = "";

        if (getDt_created_date() != null) {
            text = " " + timeAgo.format(getDt_created_date(), 365, "yyyy-MM-dd");
        }

        return text;
    }

    public RealmList<TUserDevice> getUserDevices() {
        return userDevices;
    }

    public void setUserDevices(RealmList<TUserDevice> userDevices) {
        this.userDevices = userDevices;
    }

    public Date getDt_created_date() {
        return dt_created_date;
    }

    public void setDt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public Date getDt_deleted_date() {
        return dt_deleted_date;
    }

    public void setDt_deleted_date(Date dt_deleted_date) {
        this.dt_deleted_date = dt_deleted_date;
    }

    public Date getDt_following_date() {
        return dt_following_date;
    }

    public void setDt_following_date(Date dt_following_date) {
        this.dt_following_date = dt_following_date;
    }

    public Date getDt_modified_date() {
        return dt_modified_date;
    }

    public void setDt_modified_date(Date dt_modified_date) {
        this.dt_modified_date = dt_modified_date;
    }

    public Date getDt_notification_seen_date() {
        return dt_notification_seen_date;
    }

    public void setDt_notification_seen_date(Date dt_notification_seen_date) {
        this.dt_notification_seen_date = dt_notification_seen_date;
    }

    public Date getDt_verification_date() {
        return dt_verification_date;
    }

    public void setDt_verification_date(Date dt_verification_date) {
        this.dt_verification_date = dt_verification_date;
    }

    /**
     * Each Date below is read from and written to JSON with the 24-hour pattern yyyy-MM-dd
     * HH:mm:ss. getConnection reads the last-activity date and getTimeModifiedTxt reads the
     * created date.
     */
    @JSONField(name = "dt_created_date", format = "yyyy-MM-dd HH:mm:ss")
    Date dt_created_date;
    @JSONField(name = "dt_last_activity_date", format = "yyyy-MM-dd HH:mm:ss")
    Date dt_last_activity_date;
    @JSONField(name = "dt_deleted_date", format = "yyyy-MM-dd HH:mm:ss")
    Date dt_deleted_date;
    @JSONField(name = "dt_following_date", format = "yyyy-MM-dd HH:mm:ss")
    Date dt_following_date;
    @JSONField(name = "dt_modified_date", format = "yyyy-MM-dd HH:mm:ss")
    Date dt_modified_date;
    @JSONField(name = "dt_notification_seen_date", format = "yyyy-MM-dd HH:mm:ss")
    Date dt_notification_seen_date;
    @JSONField(name = "dt_verification_date", format = "yyyy-MM-dd HH:mm:ss")
    Date dt_verification_date;

}
