/*
 * Applies an image edit dialog's result to the cover of an EditProfileActivity: it updates the
 * activity's cover Uri, the background view and the cover change flag.
 */
package cc.bridenex.community.modules.user;

import android.net.Uri;

import app.media.ImageEditDialog;

import cc.bridenex.community.R;

class CoverPickCallback implements ImageEditDialog.ImageEditListener {

    final EditProfileActivity activity;

    CoverPickCallback(final EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageDeleted() {
        activity.coverUri = null;
        // A deletion shows the bundled default background instead of leaving the view blank.
        activity.backgroundImage.setImageResource(R.mipmap.ic_profile_bg);
        // Set on deletion as well as on crop, so confirmExit asks before leaving without saving.
        activity.coverChanged = true;
    }

    @Override
    public void onImageCropped(final Uri imageUri) {
        activity.coverUri = imageUri;
        activity.backgroundImage.setImageURI(imageUri);
        activity.coverChanged = true;
    }
}
