/*
 * Forwards PermissionUtils' rationale step to PermissionDialogs.showRationaleDialog, passing along
 * the ShouldRequest that resumes or ends the camera request. The dialog passed to the constructor
 * and the activity argument are not used.
 */
package app.media;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

class RationaleListener implements PermissionUtils.OnRationaleListener {
    RationaleListener(ImageEditDialog frag) {

    }

    @Override
    public void rationale(@NonNull UtilsTransActivity activity, @NonNull ShouldRequest request) {
        PermissionDialogs.showRationaleDialog(request);
    }


}
