/*
 * Returns a new File in an uploadImages folder under the app's internal files directory, named
 * from the current time in milliseconds. The folder is created if it is missing, but only the path
 * is built; the file itself is not created.
 */
package app.media;

import app.base.BaseApplication;

import java.io.File;

public class ImageFileFactory {
    public static File createTempImageFile()  {
        File imageDir = new File(BaseApplication.appContext.getFilesDir(), "uploadImages");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return new File(imageDir, "temp_" + System.currentTimeMillis() + ".jpg");
    }
}
