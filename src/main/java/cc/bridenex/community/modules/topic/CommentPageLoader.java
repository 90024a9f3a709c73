/*
 * Feeds the topic's comment list. The list asks it for pages, and it hands back cached Realm
 * comments while it requests the same page from the server. When the reply arrives, it brings the
 * cache in line with it: each request carries the ids the cache holds for that page, and
 * onRequestSuccess deletes cached ones the reply no longer contains. After each page it scrolls to
 * the last page, to a given comment or to the topic's remembered last comment. It reads and writes
 * the activity's package-private fields directly, so the activity's topic, views and flags must be
 * set before commentList.start().
 */
package cc.bridenex.community.modules.topic;

import android.text.TextUtils;
import android.view.View;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TLastComments;
import cc.bridenex.community.db.tables.TMentionUser;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.InterstitialAdManager;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.InversWebRecyclerView;
import com.mellevia.recycleview.LinearLayoutManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class CommentPageLoader extends InversWebRecyclerView.RequestListener2 {
    final TopicDetailsActivity topicActivity;

    CommentPageLoader(TopicDetailsActivity activity,
                      InversWebRecyclerView webRecyclerView) {
        // RequestListener2 is an inner class of InversWebRecyclerView. The qualified super call is
        // how Java binds this listener to webRecyclerView as its enclosing instance.
        webRecyclerView.super();
        this.topicActivity = activity;
    }

    @Override
    public void requestPage(int pageIndex, int pageSize) {
        // Kept on the activity because onRequestSuccess compares these ids with the reply. An
        // empty string means nothing was cached for this page, and then nothing is deleted.
        topicActivity.oldCommentIds = topicActivity.buildOldCommentIds(pageIndex, pageSize);
        ApiParam.Builder paramsBuilder = new ApiParam.Builder();

        // Sorted by dt_created_date ascending, the same field and direction loadCommentsFromDb
        // uses for the cached page.
        paramsBuilder
                .pageSize(pageSize)
                .pageNumber(pageIndex)
                .oldIds(topicActivity.oldCommentIds)
                .topicId(topicActivity.topicId)
                .orderBy("dt_created_date")
                .ascending(true);
        // Only the first request may jump to a comment: firstLoad is cleared at once, so later
        // pages carry no commentId. An initialCommentId above 0 wins over the remembered last
        // comment, and either one becomes scrollTargetCommentId for notifyPageLoaded.
        if (topicActivity.firstLoad) {

            topicActivity.firstLoad = false;
            if(topicActivity.initialCommentId > 0){
                paramsBuilder.commentId(topicActivity.initialCommentId);
                topicActivity.scrollTargetCommentId = topicActivity.initialCommentId;
            }else {
                // No row, or a stored 0 such as ResetLastCommentTransaction writes, means no jump,
                // and the first page is requested without a commentId.
                TLastComments lastComments = RealmHelper.defaultRealm.where(TLastComments.class)
                        .equalTo("topic_id", topicActivity.topicId).findFirst();
                if (lastComments != null && lastComments.getL_last_comment() > 0) {
                    paramsBuilder.commentId(lastComments.getL_last_comment());
                    topicActivity.scrollTargetCommentId = lastComments.getL_last_comment();
                }
            }
        }

        ApiClient.getService(ComentsController.class).getCommentsList("commentOfTopic" + topicActivity.topicId,
                topicActivity.getSpiceManager(), paramsBuilder.getParams(), this);
    }

    @Override
    public List loadCachedItems(int pageIndex, int pageSize) {
        topicActivity.progressView.setVisibility(View.GONE);
        try {
            List<TComment> result = topicActivity.loadCommentsFromDb(pageIndex, pageSize);
            // A null from loadCommentsFromDb (nothing cached) is returned as is; only an exception
            // here becomes an empty list. A negative page index gets its page reversed.
            if (pageIndex < 0 && result != null && !result.isEmpty())
                Collections.reverse(result);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public void notifyPageLoaded(int pageIndex, int pageSize) {
        topicActivity.updateLastCommentId();
        InterstitialAdManager manager = topicActivity.interstitialAdManager;
        // Page loads are counted in preferences, and the ad shows when the count read before this
        // load is a positive multiple of 20. Example: a stored 40 shows the ad and saves 41; a
        // stored 41 saves 42 with no ad.
        if (manager != null) {
            int num = CommunityApplication.prefs.getAddViewLoadComments().get();
            if (num > 0 && num % 20 == 0)
                manager.showAd();
            CommunityApplication.prefs.getAddViewLoadComments().put(num + 1);
        }

        // Set by the last-page button and by a new-comment swipe, and consumed here once. Position
        // getDataCount() is the last comment because the header takes position 0. The
        // previous-page controls appear unless page 1 came back.
        if (topicActivity.scrollToLastPage) {
            topicActivity.scrollToLastPage = false;
            if (pageIndex != 1) {
                topicActivity.loadPrevGroup.setVisibility(View.VISIBLE);
                topicActivity.loadPrevText.setVisibility(View.VISIBLE);
            }
            topicActivity.commentList.getmRecyclerView().scrollToPosition(topicActivity.commentList.getDataCount());
        } else if (topicActivity.scrollTargetCommentId > 0) {
            int targetIndex = -1;
            for (Object obj : topicActivity.commentList.getData()) {
                if (obj instanceof TComment) {
                    TComment comment = (TComment) obj;
                    if (comment.realmGet$pk_i_id().equals(topicActivity.scrollTargetCommentId)) {
                        targetIndex = topicActivity.commentList.getData().indexOf(obj);
                        int yOffset = topicActivity.commentList.getHeight() / 2;
                        ((LinearLayoutManager) topicActivity.commentList.getLayoutManager()).scrollToPositionWithOffset(targetIndex + 1, yOffset);
                        break;
                    }
                }
            }
            // When the target is not in this page, the remembered last comment is reset to 0 in
            // the background, so later first loads stop asking for it. The target is cleared
            // either way, so this step runs once.
            if (targetIndex == -1) {
                RealmHelper.executeTransactionAsync(new ResetLastCommentTransaction(this));
            }
            topicActivity.scrollTargetCommentId = 0;
        }


        topicActivity.loadPrevText.setText("إظهار المزيد من التعليقات السابقة ("
                + topicActivity.totalComments + "/"
                + topicActivity.commentList.getDataCount() + ")");

        if (topicActivity.progressView != null && topicActivity.progressView.getVisibility() == View.VISIBLE) {
            topicActivity.progressView.setVisibility(View.GONE);
        }

        // Clears the flag set by onNewCommentArrived, so the next pushed comment can schedule
        // another reload.
        topicActivity.isRefreshPending = false;
    }

    @Override
    public void onRequestSuccess(final Object result) {
        if (topicActivity.progressView != null)
            topicActivity.progressView.setVisibility(View.GONE);
        super.onRequestSuccess(result);

        if (result != null && (result instanceof BaseResponse)) {
            BaseResponse baseResponse = (BaseResponse) result;
            // The page's comments are cached; the cached page and the comment menu read them back.
            final List<TComment> comments = baseResponse.getObjects();
            if (comments != null)
                RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(comments));
            List<TMentionUser> mentionUsers = baseResponse.mMentionUser;
            if (mentionUsers != null) {
                TopicDetailsActivity.addMentionUsers(topicActivity, mentionUsers);
            }
            TopicDetailsActivity.applyPagination(topicActivity, baseResponse.mPagination);

        }
        // Runs only for a reply with comments, so an empty or failed page never deletes cached
        // comments. Example: oldCommentIds "5, 6,7" splits into 5, 6 and 7 despite the spaces; a
        // reply with 5 and 7 leaves 6, which is deleted.
        if (!TextUtils.isEmpty(topicActivity.oldCommentIds) && (result instanceof BaseResponse)) {
            final List<TComment> objects = ((BaseResponse) result).getObjects();
            if (objects != null && !objects.isEmpty()) {
                List<String> oldIdsTemp = Arrays.asList(topicActivity.oldCommentIds.split("\\s*,\\s*"));
                final List<Long> staleIds = new LinkedList<Long>();
                for (String idStr : oldIdsTemp) {
                    staleIds.add(Long.parseLong(idStr));
                }
                if (!staleIds.isEmpty()) {
                    for (TComment c : objects) {
                        staleIds.remove(c.realmGet$pk_i_id());
                    }
                    // Cached comments the server no longer returns are removed locally
                    if (!staleIds.isEmpty()) {
                        try {
                            RealmHelper.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    RealmResults<TComment> toRemove = realm.where(TComment.class)
                                            .in("pk_i_id", staleIds.toArray(new Long[staleIds.size()])).findAll();
                                    if (toRemove != null)
                                        toRemove.deleteAllFromRealm();
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }
        }


    }
}
