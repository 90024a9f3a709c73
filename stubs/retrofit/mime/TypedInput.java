// Stand-in for retrofit.mime.TypedInput of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit.mime;

import java.io.IOException;
import java.io.InputStream;

/** A reply body handed to the converter. */
public interface TypedInput {

    InputStream in() throws IOException;
}
