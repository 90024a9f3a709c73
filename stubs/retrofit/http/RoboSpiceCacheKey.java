// Stand-in for retrofit.http.RoboSpiceCacheKey of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The RoboSpice cache key of the call. Without one the result is not cached. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface RoboSpiceCacheKey {
    /** On a method, the cache key; on a String parameter, ignored (the argument is the key). */
    String value() default "";
}
