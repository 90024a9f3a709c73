// Stand-in for the app's backend (the REST API at <server>/api/v1/ and the image script at
// <server>/api/cimage/webroot/img.php), which is not part of this repository. Plain JDK HTTP server,
// in-memory data, fastjson for JSON.
package communityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every path of the app's controllers under /api/v1 and the uploaded images under
 * /api/cimage/webroot/img.php?src=NAME, on 127.0.0.1 only. Requests run one at a time against one
 * {@link Store}.
 */
public class CommunityServer {

    public static final String API = "/api/v1";
    public static final String IMAGES = "/api/cimage/webroot/img.php";

    interface Route {
        void handle(Call call);
    }

    private static CommunityServer current;

    final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public CommunityServer(Store store) {
        this.store = store;
        new UsersApi(store).register(this);
        new TopicsApi(store).register(this);
        new CommentsApi(store).register(this);
        new AdminApi(store).register(this);
    }

    void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    /**
     * Binds 127.0.0.1:port (0 = a free port) and returns the bound port.
     */
    public int listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void close() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /**
     * Starts a server with fresh seed data on 127.0.0.1:port (0 = a free port) and returns the
     * bound port; {@link #stop()} ends it.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        current = new CommunityServer(Store.seeded());
        return current.listen(port);
    }

    public static synchronized void stop() {
        if (current != null) {
            current.close();
            current = null;
        }
    }

    /**
     * Port: the first argument, else the system property community.server.port, else 8080.
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("community.server.port", "8080"));
        int bound = start(port);
        System.out.println("Community stand-in server on http://127.0.0.1:" + bound + "/ (run the app with -Dcommunity.server.url=http://127.0.0.1:" + bound + "/)");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            // "//users/list" and "/users/change_password/" name the same paths as "/users/list" ...
            String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] body = readAll(exchange.getRequestBody());
            if (path.equals(IMAGES)) {
                serveImage(exchange);
                return;
            }
            Route route = path.startsWith(API + "/") ? routes.get(exchange.getRequestMethod() + " " + path.substring(API.length())) : null;
            if (route == null) {
                send(exchange, 404, "application/json; charset=utf-8",
                        Call.failure(Call.ERROR | Call.GENERAL_NOT_FOUND, "المسار غير موجود").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(exchange, body);
            String json;
            synchronized (store) {
                json = call.run(store, route);
            }
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    Call.failure(Call.ERROR | Call.GENERAL_SYSTEM, "خطأ في الخادم").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveImage(HttpExchange exchange) throws IOException {
        String src = Call.parseQuery(exchange.getRequestURI().getRawQuery()).get("src");
        Store.Upload upload;
        synchronized (store) {
            upload = src == null ? null : store.uploads.get(src);
        }
        if (upload == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, upload.mime, upload.bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }
}
