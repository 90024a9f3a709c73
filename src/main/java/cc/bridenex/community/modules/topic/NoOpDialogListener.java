/*
 * Dialog button handler that does nothing; the TopicDetailsActivity it receives is ignored.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    NoOpDialogListener(TopicDetailsActivity topicDetails) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
