/*
 * Handles the confirm button of the manage-comments dialog by flipping the topic's status on the
 * server. A click builds an edit request with the topic id and the opposite status, and shows the
 * activity's progress message while it runs. On an accepted reply it dismisses the dialog, stores
 * the returned topic, rebinds the header and rebuilds the menu so that they match the new status.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;

import com.mellevia.Helpers.ApiClient;

class ToggleTopicStatusListener implements DialogInterface.OnClickListener {

    /**
     * Activity whose topic, header, menu and progress methods the request and its callback use.
     */
    final TopicDetailsActivity topicDetails;

    ToggleTopicStatusListener(TopicDetailsActivity topicDetails) {
        this.topicDetails = topicDetails;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {

        ApiParam.Builder apiParam = new ApiParam.Builder();
        apiParam.iId("" + topicDetails.topic.getPk_i_id());
        // Status 1 is sent as 2, and any other status is sent as 1; for example, status 2 becomes
        // 1, and so does 0.
        if (topicDetails.topic.getI_status() == 1) {
            apiParam.topicStatus(2);
        } else {
            apiParam.topicStatus(1);
        }
        // The request key is "Close" followed by topicId, e.g. "Close42", while the body id comes
        // from topic.getPk_i_id().
        ApiClient.getService(TopicController.class).editTopic(topicDetails.getSpiceManager(),
                new StringBuilder("Close").append(topicDetails.topicId).toString(),
                apiParam.getParams(),

                new com.mellevia.robospice.callback.RequestCallback() {
                    @Override
                    public void onRequestFinish() {
                        // Any exception from hiding or showing progress is printed and ignored.
                        try {
                            topicDetails.hideProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestStart() {
                        try {
                            topicDetails.showProgress("جاري الارسال...");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object o) {
                        BaseResponse response = (BaseResponse) o;
                        if (BaseResponse.checkResponse(response, true, topicDetails)) {
                            // The dialog closes only for a reply that checkResponse accepts.
                            dialog.dismiss();
                            try {
                                // An empty object list makes next() throw, which the catch prints
                                // and ignores, and the screen keeps the old topic.
                                TTopic tTopic = (TTopic) response.getObjects().iterator().next();
                                if (tTopic != null) {
                                    topicDetails.topic = tTopic;
                                    // The header and the menu are rebuilt from the new topic, so
                                    // the status-dependent texts follow the flip.
                                    topicDetails.headerView.bindTopic(tTopic);
                                    topicDetails.buildMenuItems();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
