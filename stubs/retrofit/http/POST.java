// Stand-in for retrofit.http.POST of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** HTTP POST to the given path, relative to the end point. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface POST {
    String value();
}
