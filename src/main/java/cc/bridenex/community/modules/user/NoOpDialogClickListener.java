/*
 * Dialog button listener that does nothing on click, so the button only closes the dialog.
 */
package cc.bridenex.community.modules.user;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    NoOpDialogClickListener(UserCellView cellView) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
