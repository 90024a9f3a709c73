package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

class DisableCancelListener implements DialogInterface.OnClickListener {

    DisableCancelListener(TopicDetailsActivity topicDetails) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
