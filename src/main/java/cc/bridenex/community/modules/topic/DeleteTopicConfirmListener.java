/*
 * Handles the confirm button of the dialog that opens when the topic's author chooses to delete
 * it. A click sends a delete request for the owning TopicDetailsActivity's topicId. The callback
 * shows and hides that activity's progress message around the request. When the response is
 * accepted, it dismisses the dialog, posts the favorites and general refresh events, closes the
 * screen and removes the topic from the local Realm store.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.FavoritesRefreshEvent;
import cc.bridenex.community.modules.app.RefreshEvent;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;

class DeleteTopicConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Activity that supplies the spice manager, topicId, topic and progress methods for every step
     * below; it is held for the whole request.
     */
    final TopicDetailsActivity topicDetails;

    DeleteTopicConfirmListener(TopicDetailsActivity topicDetails) {
        this.topicDetails = topicDetails;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // The request key is "DEL" followed by the id, so topicId 42 gives "DEL42"; the same id is
        // passed again as the topic to delete.
        ApiClient.getService(TopicController.class)
                .deleteTopic(topicDetails.getSpiceManager(), new StringBuilder("DEL").append(topicDetails.topicId).toString(), topicDetails.topicId, new com.mellevia.robospice.callback.RequestCallback() {
                    @Override
                    public void onRequestFinish() {
                        // Progress calls are wrapped so that any exception they throw is printed
                        // and ignored, and the callback goes on.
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
                        // All success handling is skipped when checkResponse rejects the response;
                        // in that case the dialog and the screen are left as they are.
                        if (BaseResponse.checkResponse(response, true, topicDetails)) {
                            dialog.dismiss();
                            new FavoritesRefreshEvent().post();
                            new RefreshEvent().post();
                            // finish() only asks the activity to close, so the lines after it
                            // still run against the same topic object.
                            topicDetails.finish();
                            try {
                                topicDetails.topic.setB_enabled(false);
                                // Removes the cached TTopic row whose pk_i_id equals the topic's
                                // id; any exception from the flag update or this delete is printed
                                // and ignored after the screen has started closing.
                                RealmHelper.executeTransaction(realm -> realm.where(TTopic.class).equalTo("pk_i_id", Long.valueOf(topicDetails.topic.getPk_i_id())).findFirst().deleteFromRealm());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
