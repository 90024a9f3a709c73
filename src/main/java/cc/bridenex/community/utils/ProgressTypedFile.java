/*
 * Retrofit file body that reports upload progress while it writes the file.
 */
package cc.bridenex.community.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class ProgressTypedFile extends TypedFile {

    private final ProgressListener progressListener;

    public ProgressTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        this.progressListener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The file is copied in 4096-byte chunks. Before each chunk is written, the listener gets
        // the running total and the file length. A 10000-byte file reports 4096, 8192 and 10000.
        int i=0;
        byte[] buffer = new byte[4096];
        FileInputStream in = new FileInputStream(file());

        long current=0;

        try {
            while ((i = in.read(buffer)) != -1) {
                current+=i;
                progressListener.onProgress(current,file().length());
                out.write(buffer, 0, i);
            }
        } finally {
            // The input stream is closed even if a read, a write or the listener throws.
            in.close();
        }
    }
}
