/*
 * Closes only the dialog whose button was clicked; the CommentDialog argument is not stored.
 */
package app.comment.dialog;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {


    DismissOnClickListener(CommentDialog commentDialog) {
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
