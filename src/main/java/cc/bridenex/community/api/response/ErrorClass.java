package cc.bridenex.community.api.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The error of one request field in the "errors" map of a status.
 */
public class ErrorClass {
    @JSONField(name = "message")
    public String message;

    public String getMessage() {
        return message;
    }
}
