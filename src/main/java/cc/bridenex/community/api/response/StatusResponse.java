package cc.bridenex.community.api.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * The "status" part of a reply: the server's flag, its code (kept per reply as the number), a
 * message, an optional link and the errors per request field.
 */
public class StatusResponse {
    @JSONField(name = "status")
    public boolean status;
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "errors")
    public Map<String, ErrorClass> errors;

    public boolean getStatus() {
        return status;
    }

    /** StatusCodes.RESULT is shared, so it takes this reply's code only when asked for. */
    public StatusCodes getCode() {
        StatusCodes.RESULT.mCode = code;
        return StatusCodes.RESULT;
    }

    public String getMessage() {
        return message;
    }
}
