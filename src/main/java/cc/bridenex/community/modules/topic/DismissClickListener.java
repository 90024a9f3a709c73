/*
 * Dialog button listener that only closes the dialog; the view passed to its constructor is not
 * kept.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(TopicDetailsView view) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
