/*
 * Rationale hook for the image viewer's permission requests: it passes the ShouldRequest handle to
 * the shared rationale dialog and ignores the viewer it is constructed with.
 */
package cc.bridenex.community.modules.topic;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.UtilsTransActivity;

import app.media.PermissionDialogs;

class ImageViewerRationaleListener implements com.blankj.utilcode.util.PermissionUtils.OnRationaleListener {
	ImageViewerRationaleListener(ImageViewerActivity viewer) { }
	
	@Override
	public void rationale(@NonNull UtilsTransActivity activity, com.blankj.utilcode.util.PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
		PermissionDialogs.showRationaleDialog(shouldRequest);
	}
}
