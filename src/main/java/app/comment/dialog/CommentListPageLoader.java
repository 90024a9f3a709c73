/*
 * Loads comment pages for CommentListFragment: cached rows come from the fragment's queryComments,
 * and each server request carries the ids of the matching cached page. When a reply arrives, any
 * of those cached ids the reply does not contain are deleted from Realm in an async transaction.
 * notifyPageLoaded hides the fragment's first-load view if it is still showing.
 */
package app.comment.dialog;

import android.text.TextUtils;
import android.view.View;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import shared.util.text.TextBuilder;

class CommentListPageLoader extends WebRecyclerView.PageLoader<TComment> {

    final CommentListFragment fragment;


    CommentListPageLoader(final CommentListFragment fragment, final WebRecyclerView recyclerView) {
        // PageLoader is an inner class of WebRecyclerView, so the qualified super call binds this
        // loader to the given recycler view as its enclosing instance.
        recyclerView.super();
        this.fragment = fragment;
    }


    @Override
    public List<TComment> loadCachedItems(int offset, int limit) {
        return fragment.queryComments(offset, limit);
    }


    @Override
    public void notifyPageLoaded(int offset, int limit) {
        if (fragment.firstLoadingView != null && fragment.firstLoadingView.getVisibility() == View.VISIBLE) {
            fragment.firstLoadingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void requestPage(int offset, int limit) {
        // oldIds is recomputed from the same offset and limit before every request, so
        // onRequestSuccess compares the reply with the cached page that was just asked for.
        fragment.oldIds = fragment.loadOldIds(offset, limit);
        final ApiParam.Builder builder = ApiParam.Builder().pageNumber(offset).pageSize(limit).oldIds(fragment.oldIds);
        if (CommentListFragment.CommentItemType.USER == fragment.itemType) {
            builder.userID(fragment.userId);
            builder.orderAsc(Boolean.FALSE);
            // The request key is "USER" followed by the id, for example "USER42", and this loader
            // is also the callback that receives the reply.
            ApiClient.getService(ComentsController.class).getCommentsList(TextBuilder.start("USER").append(fragment.userId).toString(), fragment.getSpiceManager(), builder.getParams(), this);
        }
    }


    @Override
    public void onRequestSuccess(Object response) {
        super.onRequestSuccess(response);
        final List responses;
        // With no cached ids there is nothing to reconcile.
        if (TextUtils.isEmpty(fragment.oldIds)) {
            return;
        }
        // A null reply, or an empty one past page 1, leaves the cache untouched.
        if (response instanceof BaseResponse && response != null && (responses = ((BaseResponse) response).getObjects()) != null && (!responses.isEmpty() || requestedPage() == 1)) {
            // Splits on commas and any spaces around them, so "7, 3" yields "7" and "3".
            List cachedIds = Arrays.asList(fragment.oldIds.split("\\s*,\\s*"));
            LinkedList<Long> remainingIds = new LinkedList<>();
            for (Object item : cachedIds) {
                remainingIds.add(Long.parseLong((String) item));
            }
            if (remainingIds.isEmpty()) {
                return;
            }
            Iterator it = responses.iterator();
            while (it.hasNext()) {
                TComment comment = (TComment) it.next();
                // Every id the server returned is struck from the list; the ids left over are
                // cached but absent from the reply.
                remainingIds.remove(comment.realmGet$pk_i_id());
            }
            if (remainingIds.isEmpty()) {
                return;
            }
            // cached comments the server no longer returns are removed locally
            try {
                RealmHelper.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // For example, cached ids 7,3,5 and a reply holding 7 and 5 leave only
                        // comment 3, which is deleted.
                        RealmResults<TComment> results = realm.where(TComment.class).in("pk_i_id", remainingIds.toArray(new Long[remainingIds.size()])).findAll();
                        if (results != null) {
                            results.deleteAllFromRealm();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
