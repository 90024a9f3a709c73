package cc.bridenex.community.db.tables;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Id and nickname of a user mentioned in the listed texts ("mentioned_users" of a reply or a push
 * message). Not stored.
 */
public class TMentionUser {
    @JSONField(name = "pk_i_id")
    public long pk_i_id;
    @JSONField(name = "s_nickname")
    public String s_nickname;

    public long getPk_i_id() {
        return pk_i_id;
    }

    public String getS_nickname() {
        return s_nickname;
    }
}
