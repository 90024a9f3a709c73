// Stand-in for retrofit.http.Multipart of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The request body is multipart/form-data, built from @PartMap parameters. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Multipart {}
