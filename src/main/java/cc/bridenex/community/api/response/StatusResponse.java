package cc.bridenex.community.api.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * The "status" part of a reply: the server's flag, its code (read by StatusCodesConverter), a
 * message, an optional link and the errors per request field.
 */
public class StatusResponse {
    @JSONField(name = "status")
    public boolean status;
    @JSONField(name = "code")
    public StatusCodes code;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "errors")
    public Map<String, ErrorClass> errors;

    public boolean getStatus() {
        return status;
    }

    public StatusCodes getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
