/*
 * Button handler that dismisses the owning CommentDialog instead of only the alert whose button
 * was pressed.
 */
package app.comment.dialog;

import android.content.DialogInterface;

class OwnerDismissOnClickListener implements DialogInterface.OnClickListener {

    final CommentDialog dialog;


    OwnerDismissOnClickListener(CommentDialog commentDialog) {
        dialog = commentDialog;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
