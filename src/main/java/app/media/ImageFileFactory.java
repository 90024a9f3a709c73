package app.media;

import app.base.BaseApplication;

import java.io.File;

public class ImageFileFactory {
    /**
     * Builds a path only; the file is not created here. Two calls in the same millisecond get the
     * same name.
     */
    public static File createTempImageFile()  {
        File imagePath = new File(BaseApplication.appContext.getFilesDir(), "uploadImages");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        return new File(imagePath, "temp_" + System.currentTimeMillis() + ".jpg");
    }
}
