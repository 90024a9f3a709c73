/*
 * Blankj PermissionUtils rationale hook that shows the rationale dialog, handing it shouldRequest
 * so that dialog decides whether the request goes on.
 */
package app.comment.dialog;

import androidx.annotation.NonNull;

import app.media.PermissionDialogs;

import com.blankj.utilcode.util.UtilsTransActivity;

class RationaleListener implements com.blankj.utilcode.util.PermissionUtils.OnRationaleListener {

    RationaleListener(CommentDialog commentDialog) {
    }

    @Override
    public void rationale(@NonNull UtilsTransActivity activity, com.blankj.utilcode.util.PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        PermissionDialogs.showRationaleDialog(shouldRequest);
    }
}
