/*
 * Handles the confirm button that non-authors see when they choose to delete a topic. Instead of a
 * delete call, it sends an edit that marks the topic as not enabled. Its progress and success
 * handling match the author's delete path step for step: dismiss the dialog, post the refresh
 * events, finish the activity, then clear the topic locally.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.FavoritesRefreshEvent;
import cc.bridenex.community.modules.app.RefreshEvent;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;

class DisableTopicConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Activity whose spice manager, topicId, topic and progress methods the request and its
     * callback use.
     */
    final TopicDetailsActivity topicDetails;

    DisableTopicConfirmListener(TopicDetailsActivity topicDetails) {
        this.topicDetails = topicDetails;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {

        // Uses the same "DEL"+id request key as the delete path, e.g. "DEL42". The body comes from
        // ApiParam with iId set to the id as text and enable set to false, and it is sent through
        // editTopic rather than deleteTopic.
        ApiClient.getService(TopicController.class)
                .editTopic(topicDetails.getSpiceManager(), new StringBuilder("DEL").append(topicDetails.topicId).toString(),
                        new ApiParam.Builder()
                                .iId("" + topicDetails.topicId)
                                .enable(false)
                                .getParams(),

                        new com.mellevia.robospice.callback.RequestCallback() {
                    @Override
                    public void onRequestFinish() {
                        // Any exception from showing or hiding progress is printed and ignored, so
                        // the request callbacks keep running.
                        try {
                            topicDetails.hideProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestStart() {
                        try {
                            topicDetails.showProgress("جاري طلب الحذف..");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object o) {
                        BaseResponse response = (BaseResponse) o;
                        // Only a response accepted by checkResponse leads to the steps below; a
                        // rejected one leaves the dialog and screen open.
                        if (BaseResponse.checkResponse(response, true, topicDetails)) {
                            dialog.dismiss();
                            new FavoritesRefreshEvent().post();
                            new RefreshEvent().post();
                            // finish() does not stop this method, so the local cleanup after it
                            // still runs.
                            topicDetails.finish();
                            try {
                                topicDetails.topic.setB_enabled(false);
                                // Locally the handling is the same as the delete path: the
                                // in-memory topic is flagged disabled and the cached TTopic row
                                // with the same pk_i_id is deleted, and any failure there is
                                // printed and ignored.
                                RealmHelper.executeTransaction(realm -> realm.where(TTopic.class).equalTo("pk_i_id", Long.valueOf(topicDetails.topic.getPk_i_id())).findFirst().deleteFromRealm());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
