package cc.bridenex.community.modules.topic;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.UtilsTransActivity;

import app.media.PermissionDialogs;

/**
 * Constructor ignores its argument; the request decision is left to the rationale dialog.
 */
class ImageViewerRequestCallback implements com.blankj.utilcode.util.j_2.c_2 {
	ImageViewerRequestCallback(ImageViewerActivity viewer) { }
	
	@Override
	public void a(@NonNull UtilsTransActivity activity, com.blankj.utilcode.util.j_2.c_2.a shouldRequest) {
		PermissionDialogs.showRationaleDialog(shouldRequest);
	}
}
