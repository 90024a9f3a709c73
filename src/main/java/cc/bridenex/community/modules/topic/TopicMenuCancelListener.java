/*
 * Negative-button handler for the topic menu dialogs; it only dismisses the dialog and ignores the
 * activity passed in.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

class TopicMenuCancelListener implements DialogInterface.OnClickListener {

    TopicMenuCancelListener(TopicDetailsActivity topicDetails) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
