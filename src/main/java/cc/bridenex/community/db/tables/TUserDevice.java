package cc.bridenex.community.db.tables;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;

/**
 * Realm-stored device session of a user (TUser's "user_device" list); its access token signs the
 * user in.
 */
public class TUserDevice extends RealmObject {
    @JSONField(name = "s_access_token")
    public String s_access_token;

    public TUserDevice() {
    }

    public String getS_access_token() {
        return s_access_token;
    }
}
