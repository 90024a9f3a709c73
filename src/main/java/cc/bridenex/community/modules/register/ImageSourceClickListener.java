/*
 * Handles the choice made in the avatar-source dialog. Index 0 asks for the camera permission and,
 * once it is granted, starts a capture into a fresh temp file passed as a FileProvider URI. Index
 * 1 opens the image picker, and index 2 resets the avatar. Results come back to
 * RegisterFragment.onActivityResult under request code 2 for the camera and 1 for the gallery, so
 * both sides must use the same codes. The listener writes the fragment's cameraFile and imageFile
 * directly and shares that state with it.
 */
package cc.bridenex.community.modules.register;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.app.Analytics;

import app.media.ImageFileFactory;
import app.media.PermissionDialogs;
import app.base.BaseApplication;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

class ImageSourceClickListener implements DialogInterface.OnClickListener {
    /**
     * The fragment whose avatar view and file fields this listener reads and replaces;
     * same-package access lets it set cameraFile and imageFile.
     */
    final RegisterFragment fragment;

    ImageSourceClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    // 0: take a photo, 1: pick from the gallery, 2: remove the picture
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            PermissionUtils cameraPermission = PermissionUtils.permission("CAMERA");
            // Hands the shouldRequest handle to the shared rationale dialog instead of deciding
            // here.
            cameraPermission.rationale((activity, shouldRequest) -> PermissionDialogs.showRationaleDialog(shouldRequest));
            cameraPermission.callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // A new temp file for every capture replaces the default set in onCreate;
                        // onActivityResult crops Uri.fromFile(cameraFile), so this must be
                        // assigned before the camera starts.
                        fragment.cameraFile = ImageFileFactory.createTempImageFile();
                        // FileProvider only resolves this authority if a provider with the same
                        // authority is declared for the app.
                        Uri fileUri = FileProvider.getUriForFile(BaseApplication.appContext, "cc.bridenex.community.provider", fragment.cameraFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        // Without these grants the camera app could not write the picture into the
                        // content URI.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Code 2 selects the camera branch in RegisterFragment.onActivityResult.
                        fragment.startActivityForResult(intent, 2);
                    } catch (ActivityNotFoundException e) {
                        e.getLocalizedMessage();
                    }
                    com.blankj.utilcode.util.LogUtils.d(permissionsGranted);
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    // Only a permanent denial shows the denied dialog; a plain denial is just
                    // logged and the user can be asked again.
                    if (!deniedForever.isEmpty()) {
                        PermissionDialogs.showPermissionDeniedDialog();
                    }
                    com.blankj.utilcode.util.LogUtils.d(deniedForever, denied);
                }
            });
            cameraPermission.theme(new PermissionUtils.ThemeCallback() {
                @Override
                public void onActivityCreate(Activity activity) {
                    // Runs when the permission request screen is created, so analytics also
                    // records that screen.
                    Analytics.trackActivity(activity);
                }
            });
            // Rationale, callback and theme must all be set before request() starts the flow.
            cameraPermission.request();
        } else if (which == 1) {
            Intent intent2 = new Intent(Intent.ACTION_PICK);
            intent2.setType("image/*");
            // Code 1 selects the gallery branch, which reads the chosen image from data.getData().
            fragment.startActivityForResult(intent2, 1);
        } else if (which == 2) {
            try {
                // Delete results are ignored. Clearing imageFile means the next submit sends no
                // avatar. cameraFile still points at a possibly deleted path until a new capture
                // replaces it.
                fragment.mImgPicture.setImageResource(R.mipmap.ic_user_ni_img);
                if (fragment.imageFile != null)
                    fragment.imageFile.delete();

                if (fragment.cameraFile != null)
                    fragment.cameraFile.delete();
                fragment.imageFile = null;

            } catch (Exception e) {
                // Any failure is only printed; the dialog choice then has no further effect.
                e.printStackTrace();
            }

        }
    }
}
