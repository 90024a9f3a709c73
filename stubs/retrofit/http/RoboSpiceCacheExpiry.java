// Stand-in for retrofit.http.RoboSpiceCacheExpiry of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** How long, in ms, a cached result is served (RoboSpice DurationInMillis; -1 = never read from cache). Absent: -1. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RoboSpiceCacheExpiry {
    long value();
}
