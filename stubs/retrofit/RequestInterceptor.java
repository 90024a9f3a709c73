// Stand-in for retrofit.RequestInterceptor of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit;

/** Called once for every request before it is sent, to add headers. */
public interface RequestInterceptor {

    void intercept(RequestFacade request);

    interface RequestFacade {
        void addHeader(String name, String value);
    }
}
