// Stand-in for retrofit.http.RoboSpiceRequest of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The call is run as a RoboSpice request through the @RoboSpiceManager argument. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RoboSpiceRequest {}
