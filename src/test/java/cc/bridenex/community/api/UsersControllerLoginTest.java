/*
 * Starts a JDK HttpServer for each test on the port of community.server.url. It then points
 * ApiClient at that address, binds AppSpiceService under Robolectric and sends UsersController
 * calls through a SpiceManager. The server's handler records each request into seen and answers
 * with reply. When reply is null, it instead waits 300 ms and answers with the user whose id the
 * query asks for. Each test pumps the main looper until the listener callbacks arrive, then checks
 * the request the server saw, the order of the callbacks and the parsed result or the failure
 * toast.
 */
package cc.bridenex.community.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import app.base.BaseApplication;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.MyPrefs_;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.robospice.AppSpiceService;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** UsersController.login goes out as HTTP with the interceptor's headers; the reply or the failure reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsersControllerLoginTest {

    /**
     * Filled by the server handler with the request line, the platform header and the body; the
     * last request received overwrites the earlier values.
     */
    private final Map<String, String> seen = new HashMap<>();
    private String reply;
    private HttpServer server;
    private SpiceManager spiceManager;
    /**
     * The listener's callbacks in the order they ran, compared whole against List.of.
     */
    private final List<String> calls = new ArrayList<>();
    private Object result;

    @Before
    public void setUp() throws Exception {
        // One server address per JVM (ApiConfig reads it once); this test serves on its port.
        if (System.getProperty("community.server.url") == null) {
            // Port 0 lets the system pick a free port. The socket closes at the end of the try
            // block, so HttpServer can bind that port below.
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("community.server.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            }
        }
        // A backlog of 0 makes HttpServer use the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(System.getProperty("community.server.url")).getPort()), 0);
        server.createContext("/", exchange -> {
            seen.put("request", exchange.getRequestMethod() + " " + exchange.getRequestURI());
            seen.put("platform", exchange.getRequestHeaders().getFirst("X-Client-Platform-Name"));
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The query is only read when reply is null, because the ternary below evaluates its
            // second branch only in that case.
            String query = exchange.getRequestURI().getQuery();
            // Without a set reply, a user lookup answers slowly with the user asked for.
            if (reply == null) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The regex keeps just the digits after i_id=, so a query with i_id=8 gives the reply
            // user pk_i_id 8.
            byte[] out = (reply != null ? reply : "{\"status\":{\"status\":true,\"code\":0},\"user\":[{\"pk_i_id\":"
                    + query.replaceAll(".*i_id=(\\d+).*", "$1") + "}]}").getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();

        // The host's part: the app's prefs and context, and binding the spice service.
        Application app = RuntimeEnvironment.getApplication();
        // The test's Application is a plain Application, so the static context and prefs are set
        // here by hand.
        BaseApplication.appContext = app;
        CommunityApplication.prefs = new MyPrefs_(app);
        ApiClient.configure(new ApiConfig());
        // SpiceManager.start binds the service, and this registration makes that bind receive the
        // binder of an AppSpiceService built by Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppSpiceService.class),
                Robolectric.setupService(AppSpiceService.class).onBind(null));
        spiceManager = new SpiceManager(AppSpiceService.class);
        spiceManager.start(app);
    }

    @After
    public void tearDown() {
        // The SpiceManager is stopped and the server shut down with no delay, so the next test can
        // bind the same port.
        spiceManager.shouldStop();
        server.stop(0);
    }

    private void login() throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("s_email", "sami@example.com");
        // The anonymous listener records each callback. Its failure branch also calls the base
        // handler, which shows the toast that the failure test checks.
        ApiClient.getService(UsersController.class).login(spiceManager, params, new RequestCallback() {
            @Override
            public void onRequestStart() {
                calls.add("start");
            }

            @Override
            public void onRequestSuccess(Object response) {
                calls.add("success");
                result = response;
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                calls.add("failure");
                super.onRequestFailure(e);
            }

            @Override
            public void onRequestFinish() {
                calls.add("finish");
            }
        });
        // Runs up to 500 rounds of 20 ms, about ten seconds. Each round runs the callbacks posted
        // to the main looper, then sleeps so the network thread can advance.
        for (int i = 0; i < 500 && !calls.contains("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loginReplyReachesListener() throws Exception {
        // Set before login so the handler answers with this body at once.
        reply = "{\"status\":{\"status\":true,\"code\":0},\"user\":[{\"pk_i_id\":7,\"s_nickname\":\"سامي\"}]}";
        login();

        assertEquals("POST /api/v1/users/login", seen.get("request"));
        assertEquals("Android", seen.get("platform"));
        assertTrue(seen.get("body").contains("sami@example.com"));
        assertEquals(List.of("start", "success", "finish"), calls);
        TUser user = (TUser) ((BaseResponse) result).getObjects().get(0);
        assertEquals("سامي", user.getS_nickname());
        // Request and reply (the e-mail, tokens) stay out of the device log.
        assertTrue(ShadowLog.getLogsForTag("Retrofit").isEmpty());
    }

    @Test
    public void twoUserLookupsAtOnceEachGetTheirOwnUser() throws Exception {
        // A null reply makes the handler answer slowly with the user asked for. The two lookups
        // therefore overlap, and each listener must receive its own user.
        reply = null;
        List<String> users = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (String id : new String[]{"7", "8"}) {
            ApiClient.getService(UsersController.class).getUser(spiceManager, new ApiParam.Builder().iId(id).getParams(), new RequestCallback() {
                @Override
                public void onRequestSuccess(Object response) {
                    // Each entry pairs the id asked for with the id received, so a crossed reply
                    // would show up as 7:8 or 8:7.
                    users.add(id + ":" + ((TUser) ((BaseResponse) response).getObjects().get(0)).getPk_i_id());
                }
            });
        }
        // The loop waits until both listeners have answered, or until 500 rounds have passed.
        for (int i = 0; i < 500 && users.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(users.toString(), users.contains("7:7") && users.contains("8:8"));
    }

    @Test
    public void unreadableReplyReachesFailureAndToast() throws Exception {
        // A body that is not JSON cannot be parsed, so the call must take the failure path and
        // show a toast.
        reply = "<html>";
        login();

        assertEquals(List.of("start", "failure", "finish"), calls);
        assertEquals("خطأ في البيانات الراجعة من السيرفر", ShadowToast.getTextOfLatestToast());
    }
}
