// Stand-in for retrofit.mime.TypedFile of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for.
package retrofit.mime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A file sent as a multipart part; RestAdapter streams it through writeTo. */
public class TypedFile {

    private final String mimeType;
    private final File file;

    public TypedFile(String mimeType, File file) {
        this.mimeType = mimeType;
        this.file = file;
    }

    public File file() {
        return file;
    }

    public String mimeType() {
        return mimeType;
    }

    public long length() {
        return file.length();
    }

    public String fileName() {
        return file.getName();
    }

    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        InputStream in = new FileInputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }
}
