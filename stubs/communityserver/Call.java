// Stand-in for the app's backend: one API request (its parameters, uploaded files and headers) and the
// reply it gets, in the app's BaseResponse shape.
package communityserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters come from the query string, a form-encoded body or a multipart body (files apart).
 * A handler adds errors and stops with {@link #stop}, or fills the list of one key; {@link #run}
 * turns that into {"status":{status,code,message,errors},"pagination",key:[...],"mentioned_users",
 * "b_user_created"}. The status codes are the app's StatusCodes bits.
 */
class Call {
    static final int SUCCESS = 0, ERROR = 1, GENERAL_SYSTEM = 2, GENERAL_NOT_FOUND = 8,
            AUTH_TOKEN_INVALID = 64, AUTH_TOKEN_NOT_FOUND = 128, AUTH_SESSION_INVALID = 512,
            ACCESS_USER_DEACTIVATED = 2048, DATA_NOT_FOUND = 8192, POST_DATA_NOT_PROVIDED = 16384,
            POST_DATA_INVALID = 32768, SHOW_TOAST_MESSAGE = 65536;

    /** Thrown to end a handler; the reply is whatever the call holds then. */
    static class Stop extends RuntimeException {
        Stop() {
            super(null, null, false, false);
        }
    }

    static class Part {
        final String fileName;
        final String mime;
        final byte[] bytes;

        Part(String fileName, String mime, byte[] bytes) {
            this.fileName = fileName;
            this.mime = mime;
            this.bytes = bytes;
        }
    }

    final Map<String, String> params;
    final Map<String, Part> files = new LinkedHashMap<>();
    private final HttpExchange exchange;

    Store store;
    Store.User user;
    Store.Session session;

    private boolean status = true;
    private int code = SUCCESS;
    private String message = "";
    private final Map<String, Object> errors = new LinkedHashMap<>();
    private String listKey;
    private List<Object> items = new ArrayList<>();
    private Map<String, Object> pagination;
    private List<Object> mentioned;
    private Boolean userCreated;

    Call(HttpExchange exchange, byte[] body) {
        this.exchange = exchange;
        this.params = parseQuery(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type, body);
        }
    }

    String run(Store store, CommunityServer.Route route) {
        this.store = store;
        authenticate(false);
        try {
            route.handle(this);
        } catch (Stop stop) {
            // the reply is already set
        }
        return reply();
    }

    // ---- input

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The trimmed value, or null when absent or blank. */
    String str(String name) {
        String value = params.get(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    boolean has(String name) {
        return params.containsKey(name);
    }

    boolean bool(String name) {
        String value = str(name);
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    long lng(String name, long otherwise) {
        try {
            return Long.parseLong(str(name));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    int integer(String name, int otherwise) {
        return (int) lng(name, otherwise);
    }

    /** The value, or an error "required" on the field. */
    String required(String name) {
        String value = str(name);
        if (value == null) {
            error(name, "هذا الحقل مطلوب");
        }
        return value;
    }

    /** A positive id, or an error on the field. */
    long requiredId(String name) {
        long id = lng(name, 0);
        if (id <= 0) {
            error(name, has(name) ? "قيمة غير صحيحة" : "هذا الحقل مطلوب");
        }
        return id;
    }

    /** The device id: the s_udid parameter, else the X-Client-Device-UDID header. */
    String udid() {
        String udid = str("s_udid");
        String header = header("X-Client-Device-UDID");
        return udid != null ? udid : header == null || header.trim().isEmpty() ? null : header.trim();
    }

    // ---- authentication

    /**
     * Reads "Authorization: Bearer TOKEN", or the part "token" with the same text, which the nickname
     * step after a phone sign-up sends instead (and which wins). With {@code required}, a missing or
     * unknown token, a banned account or a banned device stops the call.
     */
    Store.User authenticate(boolean required) {
        if (user != null) {
            return user;
        }
        String auth = str("token") != null ? str("token") : header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        Store.Session found = token == null ? null : store.sessions.get(token);
        if (found != null) {
            Store.User owner = store.users.get(found.userId);
            if (owner.enabled && !store.isDeviceBanned(found.udid)) {
                session = found;
                user = owner;
                user.lastActivity = Store.now();
                store.touchDevice(user, found.udid, this);
                return user;
            }
            if (required) {
                stop(ERROR | ACCESS_USER_DEACTIVATED | AUTH_SESSION_INVALID | SHOW_TOAST_MESSAGE,
                        owner.enabled ? "تم حظر هذا الجهاز" : "تم إيقاف هذا الحساب");
            }
        } else if (required) {
            if (token == null) {
                stop(ERROR | AUTH_TOKEN_NOT_FOUND | SHOW_TOAST_MESSAGE, "يرجى تسجيل الدخول");
            }
            stop(ERROR | AUTH_TOKEN_INVALID | SHOW_TOAST_MESSAGE, "انتهت الجلسة، يرجى تسجيل الدخول من جديد");
        }
        return null;
    }

    Store.User requireUser() {
        return authenticate(true);
    }

    Store.User requireAdmin() {
        Store.User admin = requireUser();
        if (!admin.admin) {
            stop(ERROR | SHOW_TOAST_MESSAGE, "هذا الإجراء متاح للمشرفين فقط");
        }
        return admin;
    }

    boolean isAdmin() {
        return user != null && user.admin;
    }

    // ---- output

    void error(String field, String text) {
        if (!errors.containsKey(field)) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("message", text);
            errors.put(field, error);
        }
        if (status) {
            status = false;
            code = ERROR | POST_DATA_INVALID | SHOW_TOAST_MESSAGE;
            message = text;
        }
    }

    /** Stops when an error was added. */
    void check() {
        if (!status) {
            throw new Stop();
        }
    }

    /** Adds the error and stops. */
    void fail(String field, String text) {
        error(field, text);
        throw new Stop();
    }

    void stop(int code, String text) {
        this.status = false;
        this.code = code;
        this.message = text;
        throw new Stop();
    }

    void notFound(String text) {
        stop(ERROR | DATA_NOT_FOUND | SHOW_TOAST_MESSAGE, text);
    }

    void message(String text, boolean toast) {
        message = text;
        if (toast) {
            code |= SHOW_TOAST_MESSAGE;
        }
    }

    void list(String key, Collection<?> objects) {
        listKey = key;
        items = new ArrayList<>(objects);
    }

    void one(String key, Object object) {
        listKey = key;
        items = new ArrayList<>();
        items.add(object);
    }

    /**
     * One page of {@code all}: page numbers start at 1, -1 is the last page, and a page holding
     * {@code anchor} (an index into all, or -1) wins over the asked one. Empty lists have one empty page.
     */
    <T> List<T> page(List<T> all, int pageNumber, int pageSize, int anchor) {
        int size = pageSize <= 0 ? 30 : Math.min(pageSize, 100);
        int pages = Math.max(1, (all.size() + size - 1) / size);
        int pageNo = anchor >= 0 ? anchor / size + 1 : pageNumber < 0 ? pages : Math.max(1, pageNumber);
        int from = Math.min(all.size(), (pageNo - 1) * size);
        List<T> page = all.subList(from, Math.min(all.size(), from + size));
        pagination = new LinkedHashMap<>();
        pagination.put("i_total_pages", pages);
        pagination.put("i_items_on_page", page.size());
        pagination.put("i_current_page", pageNo);
        pagination.put("i_total_objects", all.size());
        return new ArrayList<>(page);
    }

    void mentioned(List<Object> users) {
        mentioned = users;
    }

    void userCreated(boolean created) {
        userCreated = created;
    }

    private String reply() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", statusJson(status, code, message, errors));
        if (pagination != null) {
            reply.put("pagination", pagination);
        }
        if (listKey != null && status) {
            reply.put(listKey, items);
        }
        if (mentioned != null && status) {
            reply.put("mentioned_users", mentioned);
        }
        if (userCreated != null && status) {
            reply.put("b_user_created", userCreated);
        }
        return JSON.toJSONString(reply);
    }

    static String failure(int code, String text) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", statusJson(false, code, text, new LinkedHashMap<>()));
        return JSON.toJSONString(reply);
    }

    private static Map<String, Object> statusJson(boolean status, int code, String message, Map<String, Object> errors) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", status);
        json.put("code", code);
        json.put("message", message);
        json.put("errors", errors);
        return json;
    }

    // ---- parsing

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            values.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return values;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Splits the body at "--boundary" lines; each part has headers, an empty line and its content.
     * A part with a filename is a file, the others are parameters.
     */
    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = unquote(piece.substring(9));
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blankLine, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            String name = null;
            String fileName = null;
            String mime = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    mime = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Part(fileName, mime, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    /** name="value" of a Content-Disposition line; OkHttp writes \n, \r and " as %0A, %0D, %22. */
    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return unquote(piece.substring(key.length() + 1)).replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n");
            }
        }
        return null;
    }

    private static String unquote(String value) {
        return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
