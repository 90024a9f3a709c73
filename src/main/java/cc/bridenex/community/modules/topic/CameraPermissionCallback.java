/*
 * Handles the result of the camera permission request. On grant, it creates a temporary image file
 * and stores it on the host as cameraFile. It then starts the system capture activity for result
 * with request code 2, telling it to write into that file through the app's FileProvider. On
 * denial, it logs both lists and shows the denial dialog only when some permission was denied
 * permanently.
 */
package cc.bridenex.community.modules.topic;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.core.content.FileProvider;

import app.base.BaseApplication;

import java.util.List;

import app.media.ImageFileFactory;
import app.media.PermissionDialogs;

class CameraPermissionCallback implements com.blankj.utilcode.util.PermissionUtils.FullCallback {
    final AddTopicActivity host;
    
    CameraPermissionCallback(AddTopicActivity host) {
        this.host = host;
    }
    
    @Override
    public void onGranted(List<String> permissionsGranted) {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        try {
            // The file is kept on the host before launch so it is still known when the capture
            // result comes back. getUriForFile needs this authority string to match a configured
            // provider, or it throws.
            host.cameraFile = ImageFileFactory.createTempImageFile();
            cameraIntent.putExtra("output", FileProvider.getUriForFile(BaseApplication.appContext, "cc.bridenex.community.provider", host.cameraFile));
            cameraIntent.addFlags(3);
            host.startActivityForResult(cameraIntent, 2);
        } catch (ActivityNotFoundException exception) {
            exception.getLocalizedMessage();
        }
    }
    
    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        // Plain denials are only logged. A permanent denial gets the dialog because asking again
        // would not show a system prompt.
        if (!permissionsDeniedForever.isEmpty()) {
            PermissionDialogs.showPermissionDeniedDialog();
        }
        com.blankj.utilcode.util.LogUtils.d(permissionsDeniedForever, permissionsDenied);
    }
}
