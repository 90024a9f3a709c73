package com.mellevia.Utils;

import android.content.DialogInterface;

/**
 * Closes the dialog whose button was tapped.
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
