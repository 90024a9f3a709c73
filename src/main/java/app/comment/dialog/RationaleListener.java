package app.comment.dialog;

import androidx.annotation.NonNull;

import app.media.PermissionDialogs;

import com.blankj.utilcode.util.UtilsTransActivity;

/**
 * Delegates the rationale to PermissionDialogs and passes shouldRequest along. The dialog argument
 * is not used.
 */
class RationaleListener implements com.blankj.utilcode.util.j_2.c_2 {

    RationaleListener(CommentDialog commentDialog) {
    }

    @Override
    public void a(@NonNull UtilsTransActivity activity, com.blankj.utilcode.util.j_2.c_2.a shouldRequest) {
        PermissionDialogs.showRationaleDialog(shouldRequest);
    }
}
