/*
 * Receives the server reply to a follow change started from TopicDetailsActivity. On an accepted
 * reply it stores the returned topic on the activity, redraws the favorite and follow icons, and
 * posts a ReloadEvent followed by a RefreshEvent. Unlike the favorite reply, it posts no
 * FavoritesRefreshEvent.
 */
package cc.bridenex.community.modules.topic;

import android.view.View;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.RefreshEvent;
import cc.bridenex.community.modules.app.ReloadEvent;

/**
 * Reply to a follow or an unfollow. followProgressBar is hidden on finish, but this callback never
 * shows it on start.
 */
class FollowCallback extends com.mellevia.robospice.callback.RequestCallback {

    /**
     * Activity whose progress bar, topic field and icon update this callback uses.
     */
    final TopicDetailsActivity topicDetails;

    FollowCallback(TopicDetailsActivity td) {
        super();
        topicDetails = td;
    }

    @Override
    public void onRequestFinish() {
        if (topicDetails.followProgressBar != null) {
            topicDetails.followProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestSuccess(Object result) {
        BaseResponse topicResponse = (BaseResponse) result;
        if (BaseResponse.checkResponse(topicResponse, true, topicDetails)) {
            // The first object of an accepted reply is taken as the updated topic; a null entry
            // skips every update below.
            TTopic topic = (TTopic) topicResponse.getObjects().iterator().next();
            if (topic != null) {
                topicDetails.topic = topic;
                // Icons are redrawn from the new topic before the two events go out, so screens
                // reacting to them can find the activity already updated.
                topicDetails.updateFavoriteFollowIcons(topic);
                // send ReloadEvent
                new ReloadEvent().post();
                // send RefreshEvent
                new RefreshEvent().post();
            }
        }
    }
}
