/*
 * A bottom-sheet dialog that lets the user replace or remove an image. The subclass wires the
 * buttons: gallery uses request code 1 and camera uses code 2. onActivityResult sends both results
 * into uCrop, which crops at a 4:3 ratio and saves JPEG at quality 80. The cropped URI goes to the
 * listener if one is set. Otherwise it goes to an EditProfileActivity host, as the avatar when
 * circular is set or as the cover when not. Callers set the listener, the circular flag and the
 * current image URI before showing; the image URI only decides whether the delete button is
 * visible.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.user.EditProfileActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.user_image_edit_dialoge)
public class ImageEditDialog extends BottomSheetDialogFragment {

    @ViewById(R.id.del)
    TextView deleteButton;
    /**
     * This field is optional. When it is null, crop results fall back to the EditProfileActivity
     * host, and a delete click only dismisses the dialog.
     */
    ImageEditListener listener;
    /**
     * This flag also turns on uCrop's circular dimmed overlay, but the crop frame itself stays at
     * a 4:3 ratio.
     */
    boolean circular;
    private Uri imageUri;
    /**
     * CameraPermissionListener, in the same package, writes this field just before launching the
     * camera.
     */
    protected File tempFile;

    private void startCrop(Uri uri) {

        try {
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
            // Limits the size uCrop decodes the source bitmap to, which keeps memory bounded for
            // large photos.
            options.setMaxBitmapSize(2000);
            // One column and one row leave the crop grid with no inner lines.
            options.setCropGridColumnCount(1);
            options.setCropGridRowCount(1);
            if (circular) options.setCircleDimmedLayer(true);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), android.R.color.white));
            options.setCompressionQuality(80);

            // Each crop writes to a new timestamped file, and the result returns to this
            // fragment's onActivityResult under UCrop.REQUEST_CROP. Any exception here, including
            // a null context after detach, is printed and the crop is skipped.
            UCrop.of(uri, Uri.fromFile(ImageFileFactory.createTempImageFile()))
                    .withAspectRatio(4, 3)
                    .withOptions(options)
                    .start(getContext(), this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @AfterViews
    protected void updateDeleteButtonVisibility() {
        if (imageUri == null) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(ImageEditListener listener) {
        this.listener = listener;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * A camera result other than cancel goes ahead because the photo is already in tempFile and
     * data may be null. A gallery pick needs data.getData() instead, so a cancelled pick with null
     * data stops at the null check.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // 2: photo taken with the camera, 1: image picked from the gallery
        if (requestCode == 2 && resultCode != Activity.RESULT_CANCELED) {
            if (tempFile == null) return;
            startCrop(Uri.fromFile(tempFile));
        } else if (requestCode == 1) {
            if (data == null) return;
            startCrop(data.getData());

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode != UCrop.RESULT_ERROR) {
            if (data == null) return;
            // A null output URI leaves the dialog open without notifying anyone.
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                if (listener != null) {
                    listener.onImageCropped(resultUri);
                } else if (getActivity() instanceof EditProfileActivity) {
                    if (circular) {
                        ((EditProfileActivity) getActivity()).setAvatarUri(resultUri);
                    } else {
                        ((EditProfileActivity) getActivity()).setCoverUri(resultUri);
                    }
                }

                // The dialog is dismissed only after a non-null crop output, so a failed crop
                // leaves it open for another attempt.
                dismiss();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            if (data == null) return;
            // The crop error is only printed, and the dialog stays open.
            Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Same visibility rule as updateDeleteButtonVisibility(), applied again before showing
        // when the views exist; a dialog not yet shown gets it once its views are made.
        if (deleteButton != null) {
            if (imageUri == null) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
        return super.show(transaction, tag);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * onImageDeleted is called from the delete button just before the dialog is dismissed.
     * onImageCropped receives the URI of the uCrop output file.
     */
    public interface ImageEditListener extends Serializable {
        void onImageDeleted();

        void onImageCropped(Uri croppedUri);
    }
}
