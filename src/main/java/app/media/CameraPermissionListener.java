/*
 * Handles the result of the camera permission request made from ImageEditDialogImpl. On grant it
 * creates a fresh temporary image file, stores it on the owning dialog, and launches the system
 * camera with request code 2. The camera writes into that file through a FileProvider URI, with
 * read and write grants. ImageEditDialog.onActivityResult later reads that same tempFile to start
 * cropping. On denial, the settings dialog appears only when at least one permission was refused
 * permanently.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.base.BaseApplication;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

class CameraPermissionListener implements PermissionUtils.FullCallback {
    final ImageEditDialog fragment;

    CameraPermissionListener(ImageEditDialog frag) {
        this.fragment = frag;
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // tempFile must be set before the camera starts, because the result branch for code 2
            // returns early when it is null.
            fragment.tempFile = ImageFileFactory.createTempImageFile();
            Uri photoURI = FileProvider.getUriForFile(BaseApplication.appContext,
                    "cc.bridenex.community.provider",
                    fragment.tempFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.startActivityForResult(takePictureIntent, 2);
        } catch(ActivityNotFoundException ex) {
            ex.getLocalizedMessage();
        }
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        if (!permissionsDeniedForever.isEmpty()) {
            PermissionDialogs.showPermissionDeniedDialog();
        }
        com.blankj.utilcode.util.LogUtils.d(permissionsDeniedForever, permissionsDenied);
    }
}
