// Stand-in for retrofit.converter.Converter of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit.converter;

import java.lang.reflect.Type;

import retrofit.mime.TypedInput;

/**
 * Turns a reply body into the call's declared return type. Whatever it throws becomes the cause of
 * the RetrofitError that reaches the listener.
 */
public interface Converter {

    Object fromBody(TypedInput body, Type type) throws Exception;
}
