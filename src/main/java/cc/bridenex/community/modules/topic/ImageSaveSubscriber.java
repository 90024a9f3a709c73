/*
 * Fresco data subscriber that copies one encoded image from the pipeline into a new file in a
 * fixed folder on external storage. The file is named by the current time and takes the extension
 * of the detected format. After a successful write it broadcasts a media scan for the file. On
 * each new result, the finally block posts a success or failure toast and viewer.hideProgress() to
 * the main thread, then releases the data source and the pooled buffer reference. This matches the
 * showProgress call that StoragePermissionCallback makes before subscribing.
 */
package cc.bridenex.community.modules.topic;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a fetched encoded image into the "Bridenex" folder on external storage and reports the
 * outcome on the main thread.
 */
class ImageSaveSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {
    final ImageViewerActivity viewer;
    
    ImageSaveSubscriber(ImageViewerActivity viewer) {
        this.viewer = viewer;
    }
    
    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Stays false unless the copy loop and both close calls finish. It picks which toast is
        // shown and gates the media scan.
        boolean saved = false;
        CloseableReference<PooledByteBuffer> image = dataSource.getResult();
        try {
            // A null result skips the write but still runs the finally block, so the failure toast
            // shows and progress is hidden.
            if (image != null) {
                PooledByteBuffer buffer = image.get();
                PooledByteBufferInputStream pooledByteBufferInputStream = new PooledByteBufferInputStream(buffer);
                // The buffered wrapper gives the stream mark/reset support, which lets the header
                // check peek at the first bytes before the copy reads the stream.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(pooledByteBufferInputStream);
                File imageFile = null;
                try {
                    ImageFormat format = ImageFormatChecker.getImageFormat(bufferedInputStream);
                    File folder = new File(Environment.getExternalStorageDirectory(), "Bridenex");
                    if (!folder.exists()) {
                        // The mkdirs result is not checked. If the folder cannot be made, the
                        // FileOutputStream constructor throws, and the catch leaves saved false.
                        folder.mkdirs();
                    }
                    // Millisecond timestamp as the name, e.g. "/1700000000000.jpeg" under the
                    // "Bridenex" folder.
                    String fileName = "/" + System.currentTimeMillis() + "." + format.getFileExtension();
                    imageFile = new File(Environment.getExternalStorageDirectory(), "Bridenex" + fileName);
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which
                    // ends the loop.
                    byte[] bytes = new byte[1024];
                    while (true) {
                        int read = bufferedInputStream.read(bytes);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bytes, 0, read);
                    }
                    bufferedInputStream.close();
                    fileOutputStream.close();
                    saved = true;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Asks the media scanner to index the new file so galleries can list it; the
                // scanner takes file: URIs only.
                if (saved) {
                    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    mediaScanIntent.setData(Uri.fromFile(imageFile));
                    viewer.sendBroadcast(mediaScanIntent);
                }
            }
        } finally {
            // Copied into an effectively final local so the anonymous Runnable can capture it.
            boolean finalSaved = saved;
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    if (finalSaved) {
                        Toast.makeText(viewer, "تم الحفظ بنجاح في مجلد (Bridenex)", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(viewer, "حدث خطأ أثناء الحفظ", Toast.LENGTH_SHORT).show();
                    }
                    viewer.hideProgress();
                }
            });
            // Closing both returns the pooled memory. closeSafely accepts a null reference, which
            // covers the null-result case.
            dataSource.close();
            CloseableReference.closeSafely(image);
        }
    }
    
    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
    
    }
}
