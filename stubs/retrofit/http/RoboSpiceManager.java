// Stand-in for retrofit.http.RoboSpiceManager of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the SpiceManager that runs the request. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface RoboSpiceManager {}
