package cc.bridenex.community.db.tables;

import android.text.TextUtils;

import cc.bridenex.community.api.ApiConfig;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-stored image of a topic, keyed by pk_id. Stored with its topic, and found again by
 * fk_i_topic_id.
 */
public class TResource extends RealmObject {
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    public long pk_id;
    @JSONField(name = "fk_i_topic_id")
    public Long fk_i_topic_id;
    @JSONField(name = "s_image_name")
    public String s_image_name;
    @JSONField(name = "d_width")
    public double d_width;
    @JSONField(name = "d_height")
    public double d_height;
    @JSONField(name = "b_enabled")
    public boolean b_enabled;

    public TResource() {
    }

    public long getPk_id() {
        return pk_id;
    }

    public double getD_width() {
        return d_width;
    }

    public double getD_height() {
        return d_height;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    /**
     * Same rule as TUser.getImgIcon: an absolute http or https name as it is, anything else through
     * ApiConfig.getImagePath.
     */
    public String getImage() {
        if (!TextUtils.isEmpty(s_image_name)) {
            if (s_image_name.startsWith("http://") || s_image_name.startsWith("https://")) {
                return s_image_name;
            }
        }

        return ApiConfig.getImagePath(s_image_name);
    }
}
