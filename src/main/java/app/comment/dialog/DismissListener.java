package app.comment.dialog;

import android.content.DialogInterface;

/**
 * Closes whichever dialog was clicked. The CommentDialog argument is not used.
 */
class DismissListener implements DialogInterface.OnClickListener {
    DismissListener(CommentDialog commentDialog) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
