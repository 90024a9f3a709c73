/*
 * Realm-stored country parsed by fastjson; each getter returns its field unchanged.
 */
package cc.bridenex.community.db.tables;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-stored country offered in the profile's country picker, keyed by pk_id.
 */
public class TCountry extends RealmObject {
    /**
     * The Java field is pk_id but the JSON key is pk_i_id, so JSON parsing follows the annotation,
     * while Realm queries must name pk_id.
     */
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    public int pk_id;
    @JSONField(name = "s_name")
    public String s_name;
    @JSONField(name = "s_code")
    public String s_code;
    @JSONField(name = "b_enabled")
    public boolean b_enabled;

    public TCountry() {
    }

    public int getPk_id() {
        return pk_id;
    }

    public String getS_name() {
        return s_name;
    }

    public String getS_code() {
        return s_code;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }
}
