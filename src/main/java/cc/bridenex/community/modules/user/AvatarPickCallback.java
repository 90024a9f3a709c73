/*
 * Applies an image edit dialog's result to the avatar of an EditProfileActivity: it updates the
 * activity's avatar Uri, the avatar view and the avatar change flag.
 */
package cc.bridenex.community.modules.user;

import android.net.Uri;

import app.media.ImageEditDialog;

import cc.bridenex.community.R;

class AvatarPickCallback implements ImageEditDialog.ImageEditListener {

    final EditProfileActivity activity;

    AvatarPickCallback(final EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageDeleted() {
        activity.avatarUri = null;
        // A deletion shows the bundled placeholder image instead of leaving the view blank.
        activity.avatarImage.setImageResource(R.mipmap.ic_user_ni_img);
        // Set on deletion as well as on crop, so confirmExit asks before leaving without saving.
        activity.avatarChanged = true;
    }

    @Override
    public void onImageCropped(final Uri imageUri) {
        activity.avatarUri = imageUri;
        activity.avatarImage.setImageURI(imageUri);
        activity.avatarChanged = true;
    }
}
