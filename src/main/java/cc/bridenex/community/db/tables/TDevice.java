/*
 * Plain fastjson holder of one device's client and platform details. All seven fields are strings,
 * the class does not extend RealmObject, and each getter returns its field unchanged.
 */
package cc.bridenex.community.db.tables;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A user's device as the admin's device info shows it ("userdevice" list of a reply). Not stored.
 */
public class TDevice {
    @JSONField(name = "s_client_version_name")
    public String s_client_version_name;
    @JSONField(name = "s_client_platform_name")
    public String s_client_platform_name;
    @JSONField(name = "s_client_platform_version")
    public String s_client_platform_version;
    @JSONField(name = "s_model_name")
    public String s_model_name;
    /**
     * Kept as the raw name string; nothing here turns it into a TimeZone.
     */
    @JSONField(name = "s_timezone_name")
    public String s_timezone_name;
    @JSONField(name = "s_locale")
    public String s_locale;
    /**
     * Free-form string from the server; nothing here parses it.
     */
    @JSONField(name = "s_others")
    public String s_others;

    public String getS_client_version_name() {
        return s_client_version_name;
    }

    public String getS_client_platform_name() {
        return s_client_platform_name;
    }

    public String getS_client_platform_version() {
        return s_client_platform_version;
    }

    public String getS_model_name() {
        return s_model_name;
    }

    public String getS_timezone_name() {
        return s_timezone_name;
    }

    public String getS_locale() {
        return s_locale;
    }

    public String getS_others() {
        return s_others;
    }
}
