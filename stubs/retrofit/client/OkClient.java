// Stand-in for retrofit.client.OkClient of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit.client;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/** Sends the requests built by RestAdapter with the given OkHttp 2 client. */
public class OkClient {

    private final OkHttpClient client;

    public OkClient(OkHttpClient client) {
        this.client = client;
    }

    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }
}
