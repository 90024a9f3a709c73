/*
 * Holds one notification as a Realm object parsed by fastjson, linking the actor user and the
 * target topic as nested objects. Display helpers read the nested user and return an empty string
 * when it is missing. They turn the creation date into relative text through TimeAgo. Identity is
 * the boxed primary key, which must be set before hashing or comparing.
 */
package cc.bridenex.community.db.tables;

import android.content.Context;

import com.mellevia.Utils.TimeAgo;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class TNotification extends RealmObject {
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    private Integer pk_i_id;
    /**
     * Several fields take other server keys: s_title fills s_message, i_action_type fills i_type
     * and i_target_id fills fk_i_topic_id.
     */
    @JSONField(name = "s_title")
    private String s_message;
    @JSONField(name = "i_action_type")
    private int i_type;
    /**
     * The id fields are boxed Long and can hold null, so unboxing one into a long would throw.
     */
    @JSONField(name = "fk_i_actor_user_id")
    public Long fk_i_actor_user_id;
    @JSONField(name = "fk_i_user_id")
    public Long fk_i_user_id;
    @JSONField(name = "fk_i_sender_user_id")
    public Long fk_i_sender_user_id;
    @JSONField(name = "i_target_id")
    public Long fk_i_topic_id;
    @JSONField(name = "fk_i_comment_id")
    public Long fk_i_comment_id;

    @JSONField(name = "s_object_ids")
    private String s_object_ids;

    @JSONField(name = "b_enabled")
    private boolean b_enabled;
    @JSONField(name = "b_pushed")
    private boolean b_pushed;
    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_created_date")
    Date dt_created_date;

    /**
     * Filled from the key actor_user; the name and image helpers below read this nested user, not
     * the numeric id fields.
     */
    @JSONField(name = "actor_user")
    private TUser sender_user;
    @JSONField(name = "topic")
    private TTopic topic;

    public TNotification() {
    }


    public Integer getPk_i_id() {
        return pk_i_id;
    }

    public void setPk_i_id(Integer pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    public String getS_message() {
        return s_message;
    }

    public void setS_message(String s_message) {
        this.s_message = s_message;
    }

    public int getI_type() {
        return i_type;
    }

    public void setI_type(int i_type) {
        this.i_type = i_type;
    }

    public Long getFk_i_actor_user_id() {
        return fk_i_actor_user_id;
    }

    public void setFk_i_actor_user_id(Long fk_i_actor_user_id) {
        this.fk_i_actor_user_id = fk_i_actor_user_id;
    }

    public Long getFk_i_user_id() {
        return fk_i_user_id;
    }

    public void setFk_i_user_id(Long fk_i_user_id) {
        this.fk_i_user_id = fk_i_user_id;
    }

    public Long getFk_i_sender_user_id() {
        return fk_i_sender_user_id;
    }

    public void setFk_i_sender_user_id(Long fk_i_sender_user_id) {
        this.fk_i_sender_user_id = fk_i_sender_user_id;
    }

    public Long getFk_i_topic_id() {
        return fk_i_topic_id;
    }

    public void setFk_i_topic_id(Long fk_i_topic_id) {
        this.fk_i_topic_id = fk_i_topic_id;
    }

    public Long getFk_i_comment_id() {
        return fk_i_comment_id;
    }

    public void setFk_i_comment_id(Long fk_i_comment_id) {
        this.fk_i_comment_id = fk_i_comment_id;
    }

    public String getS_object_ids() {
        return s_object_ids;
    }

    public void setS_object_ids(String s_object_ids) {
        this.s_object_ids = s_object_ids;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public boolean isB_pushed() {
        return b_pushed;
    }

    public void setB_pushed(boolean b_pushed) {
        this.b_pushed = b_pushed;
    }

    public Date getDt_created_date() {
        return dt_created_date;
    }

    public void setDt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    /**
     * Empty string when no actor user is attached; otherwise the nested user's nickname.
     */
    public String getOwnerName() {

        return (sender_user != null) ? sender_user.getS_nickname() : "";
    }

    /**
     * Gives the same result as getUserImgPath.
     */
    public String getOwnerImageLink() {

        return (sender_user != null) ? sender_user.getImgIcon() : "";
    }

    /**
     * Returns "" when dt_created_date is null. Otherwise the result is timeAgo.format with 365
     * and the date pattern given.
     */
    public String getTimeModifiedPeriod(Context context, TimeAgo timeAgo) {
        return (dt_created_date != null && dt_created_date.compareTo(dt_created_date) == 0) ? timeAgo.format(dt_created_date, 365, "yyyy-MM-dd") : "";
    }

    /**
     * Same null check and TimeAgo call as getTimeModifiedPeriod, with a fixed Arabic label put in
     * front; a null date gives an empty string with no label.
     */
    public String getTimeModifiedTxt(Context context, TimeAgo timeAgo) {
        return (dt_created_date != null && dt_created_date.compareTo(dt_created_date) == 0) ? "أًُنشئ " + timeAgo.format(dt_created_date, 365, "yyyy-MM-dd") : "";
    }

    /**
     * Creates its own TimeAgo from context and passes 90 where the two methods above pass 365;
     * unlike them, it does not check dt_created_date for null first.
     */
    public String getFormattedCreatedDate(Context context) {
        TimeAgo timeAgo = new TimeAgo(context);
        return timeAgo.format(dt_created_date, 90, "yyyy-MM-dd");
    }


    public TUser getSender_user() {
        return sender_user;
    }

    public void setSender_user(TUser sender_user) {
        this.sender_user = sender_user;
    }

    public String getUserImgPath() {

        return (sender_user != null) ? sender_user.getImgIcon() : "";

    }

    /**
     * Calls hashCode on the boxed pk_i_id, so a notification without an id throws
     * NullPointerException here, and equals throws the same way.
     */
    @Override
    public int hashCode() {
        return getPk_i_id().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TNotification))
            return false;
        TNotification that = (TNotification) obj;
        // Compares ids with Integer.equals, so equal values match even when they are different
        // boxed objects.
        if (!getPk_i_id().equals(that.getPk_i_id()))
            return false;
        return true;
    }

    public TTopic getTopic() {
        return topic;
    }

    public void setTopic(TTopic topic) {
        this.topic = topic;
    }
}
