// Stand-in for retrofit.RetrofitError of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit;

/**
 * A failed call. The cause is what went wrong underneath: an IOException of the connection, the
 * converter's exception, or none for an HTTP status outside 2xx.
 */
public class RetrofitError extends RuntimeException {

    public RetrofitError(String message, Throwable cause) {
        super(message, cause);
    }
}
