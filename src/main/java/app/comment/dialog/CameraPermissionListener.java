/*
 * Permission callback for taking a photo. Once camera access is granted, it launches the camera to
 * write into a new temp file. The result goes to the fragment's onActivityResult under request
 * code 2, which crops that file. On denial it shows the denied-permission dialog when any
 * permission was denied forever.
 */
package app.comment.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.base.BaseApplication;
import app.media.ImageFileFactory;
import app.media.PermissionDialogs;

import java.util.List;

class CameraPermissionListener implements com.blankj.utilcode.util.PermissionUtils.FullCallback {
    final CommentDialog dialog;

    CameraPermissionListener(CommentDialog commentDialog) {
        dialog = commentDialog;
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The file is kept on the dialog before launch because onActivityResult finds the
            // photo only through cameraFile.
            dialog.cameraFile = ImageFileFactory.createTempImageFile();
            // The camera app receives a FileProvider content URI under this authority, plus read
            // and write grants on it, instead of a raw file path.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BaseApplication.appContext, "cc.bridenex.community.provider", dialog.cameraFile));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 2: camera capture request
            dialog.startActivityForResult(takePictureIntent, 2);
        } catch (ActivityNotFoundException e) {
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        // Only a permanent denial shows the dialog; an ordinary denial is just logged.
        if (!permissionsDeniedForever.isEmpty()) {
            PermissionDialogs.showPermissionDeniedDialog();
        }
        com.blankj.utilcode.util.LogUtils.d(permissionsDeniedForever, permissionsDenied);
    }
}
