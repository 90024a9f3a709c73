/*
 * Static helpers that check for an active network, show a simple alert, read the app's version
 * name, resolve a MIME type, measure the screen height and shrink photos before upload. All but
 * the first two read BaseApplication.appContext, so that context must be set before they run.
 * compressImage runs its own pipeline: it reads the image bounds and EXIF rotation, picks a scale,
 * decodes and transforms the bitmap, then writes a JPEG into an app directory. It falls back to
 * the caller's path whenever a step fails.
 */
package com.mellevia.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseApplication;
import cc.bridenex.community.modules.topic.DismissClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppHelper {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the presence of an active network is tested, so a network that is still connecting
        // also counts as true.
        return cm.getActiveNetworkInfo() != null;
    }

    public static void showAlertDialog(AlertDialog.Builder builder, String title, String message) {
        DismissClickListener mClickListener = new DismissClickListener(null);
        // A new dialog is created from the builder on each call, so the isShowing check below is
        // normally false for it.
        final AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, "إغلاق",
                mClickListener);

        if (!alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * Scales, rotates and re-encodes the image into a temporary JPEG.
     *
     * @return the path of the new file, or the given path when no new file was written.
     */
    public static String compressImage(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return filePath;

        File file = new File(Uri.parse(filePath).getPath());
        if (!file.exists()) {
            return filePath;
        }
        Bitmap original = null;
        String originalPath = filePath;
        filePath = Uri.parse(filePath).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag the decoder only fills outWidth and outHeight and allocates no pixels, so
        // the size can be read cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Uri.parse(filePath).getPath(), options);
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(Uri.parse(filePath).getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the photo is rotated by 90 or 270 degrees, width and height are swapped so the
        // limits below apply to the upright image. For example, a stored 4000x3000 image tagged
        // ROTATE_90 is treated as 3000x4000 portrait.
        int width = options.outWidth, height = options.outHeight;
        if (degree == 90 || degree == 270) {
            int temp = width;
            width = height;
            height = temp;
        }

        float scale = 1;
        int WIDTH = 1344;
        int HEIGHT = 756;
        // Landscape images are capped at 1344 wide and all others at 756 tall. For example,
        // 4000x3000 gives scale 1344/4000 = 0.336 (1344x1008), and 3000x4000 gives 756/4000 =
        // 0.189 (567x756). Smaller images keep scale 1.
        if (width > height) {
            if (width > WIDTH) {
                scale = (float) WIDTH / width;
            }
        } else {
            if (height > HEIGHT) {
                scale = (float) HEIGHT / height;
            }
        }

        if (scale != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            if (degree > 0) {
                matrix.postRotate(degree);
            }
            try {
                // The full-resolution image is decoded, then createBitmap applies scale and
                // rotation in one pass. A decode failure or any exception leaves original null,
                // which makes the method return the caller's path.
                original = BitmapFactory.decodeFile(Uri.parse(filePath).getPath());
                if (original != null) {
                    original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                original = null;
            }
        }

        if (original != null) {
            long fileLength = file.length();
            int size = 100;
            // These checks override each other in order, so the last threshold met sets the JPEG
            // quality. A 600,000-byte source passes 200k and 500k but not 1,000k, which gives
            // quality 60.
            if (fileLength >= 200 * 1000) {
                size = 70;
            }
            if (fileLength >= 500 * 1000) {
                size = 60;
            }
            if (fileLength >= 1000 * 1000) {
                size = 50;
            }
            File dirFile = null;
            String fileName = null;
            // The app's external "temp" directory is preferred, and the internal files directory
            // is used when storage is unmounted or that directory is unavailable.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdDir = BaseApplication.appContext.getExternalFilesDir("temp");
                if (sdDir == null) {
                    sdDir = BaseApplication.appContext.getFilesDir();
                    dirFile = sdDir.getAbsoluteFile();
                } else {
                    dirFile = sdDir.getAbsoluteFile();
                }
            } else {
                dirFile = BaseApplication.appContext.getFilesDir().getAbsoluteFile();
            }
            FileOutputStream fOut = null;
            try {
                if (!dirFile.canWrite()) {
                    // Returning here still runs the finally block, where fOut is still null.
                    return originalPath;
                }

                // The name includes the current time in milliseconds, so repeated calls normally
                // write separate files.
                File newFile = new File(dirFile, "upload_bridenex_" + System.currentTimeMillis() + ".jpg");

                fOut = new FileOutputStream(newFile);
                original.compress(Bitmap.CompressFormat.JPEG, size, fOut);
                fileName = newFile.getPath();
                original.recycle();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fOut != null) {
                        fOut.flush();
                        fOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // fileName is set only after compress has run without throwing, so a failed write
            // falls through to the caller's path.
            if (!TextUtils.isEmpty(fileName)) {
                return fileName;
            }
        }

        return originalPath;
    }

    public static String getAppVersionName() {
        PackageManager manager = BaseApplication.appContext.getPackageManager();
        String versionName = "0";

        try {
            PackageInfo info = manager.getPackageInfo(BaseApplication.appContext.getPackageName(), 0);
            // Appending "" turns a null versionName into the string "null". "0" is returned only
            // when the package lookup throws.
            versionName = info.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Gets the MIME type based on the given URL.
     *
     * @param url The URL to determine the MIME type for.
     * @return The MIME type or null if the file type could not be determined.
     */
    public static String getMimeType(String url) {
        // content: URIs are resolved through the ContentResolver. Anything else is typed only by
        // the extension found in the URL text.
        if (url.startsWith("content"))
            return BaseApplication.appContext.getContentResolver().getType(Uri.parse(url));
        else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);

            return extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
        }
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) BaseApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The height comes from Display.getSize, in pixels, for the default display.
        return size.y;
    }
}
