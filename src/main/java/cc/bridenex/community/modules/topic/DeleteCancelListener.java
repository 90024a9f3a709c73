package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. The constructor argument is ignored.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {

    DeleteCancelListener(TopicDetailsActivity topicDetails) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
