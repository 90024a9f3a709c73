/*
 * Receives the server reply to a favorite change started from TopicDetailsActivity and shows that
 * activity's favorite progress bar while the request runs. When checkResponse accepts the reply,
 * the returned topic becomes the activity's current topic, the icons are redrawn from it and a
 * FavoritesRefreshEvent is posted.
 */
package cc.bridenex.community.modules.topic;

import android.view.View;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.FavoritesRefreshEvent;

/**
 * Reply to adding or removing a favorite: reloads the topic and updates its favorite and follow
 * icons. favProgressBar is touched only when it is non-null.
 */
class FavoriteCallback extends com.mellevia.robospice.callback.RequestCallback {

    /**
     * Activity whose progress bar, topic field and icon update this callback drives.
     */
    final TopicDetailsActivity topicDetails;

    FavoriteCallback(TopicDetailsActivity td) {
        topicDetails = td;
    }

    @Override
    public void onRequestFinish() {
        if (topicDetails.favProgressBar != null) {
            topicDetails.favProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestStart() {
        if (topicDetails.favProgressBar != null) {
            topicDetails.favProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestSuccess(Object result) {
        BaseResponse topicResponse = (BaseResponse) result;
        if (BaseResponse.checkResponse(topicResponse, true, topicDetails)) {
            // An accepted reply is expected to hold at least one object; the first is taken as the
            // updated topic, and a null first entry leaves the screen unchanged.
            TTopic topic = (TTopic) topicResponse.getObjects().iterator().next();
            if (topic != null) {
                // The topic is replaced before the icons are redrawn, so later actions on the
                // screen read the server's copy.
                topicDetails.topic = topic;
                topicDetails.updateFavoriteFollowIcons(topic);
                // send FavoritesRefreshEvent
                new FavoritesRefreshEvent().post();
            }
        }
    }
}
