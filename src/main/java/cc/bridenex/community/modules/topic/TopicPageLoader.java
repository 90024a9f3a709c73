/*
 * Links a TopicListFragment to its WebRecyclerView: loadCachedItems serves a page from Realm
 * through queryTopics, and requestPage asks the server for the same page. Before each request it
 * stores the cached page's ids in fragment.oldIds and sends them. On success, cached ids missing
 * from the server reply are deleted from Realm along with their resources. The request filters and
 * the cache key both depend on the fragment's itemType.
 */
package cc.bridenex.community.modules.topic;

import android.text.TextUtils;
import android.view.View;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TResource;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.topic.TopicListFragment.TopicListType;
import cc.bridenex.community.modules.user.UserSession;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class TopicPageLoader extends WebRecyclerView.PageLoader {

    /**
     * Supplies filters, views and the shared oldIds field.
     */
    final TopicListFragment fragment;

    /**
     * PageLoader is an inner class of WebRecyclerView. This qualified super call binds the loader
     * to that instance.
     */
    TopicPageLoader(TopicListFragment topicList, WebRecyclerView webRecyclerView) {
        webRecyclerView.super();
        fragment = topicList;
    }

    @Override
    public List loadCachedItems(int pageNumber, int pageSize) {
        return fragment.queryTopics(pageNumber, pageSize);
    }

    @Override
    public void requestPage(final int pageNumber, int pageSize) {

        // Overwritten on every request, so onRequestSuccess compares against the ids of the latest
        // request.
        fragment.oldIds = fragment.buildOldIds(pageNumber, pageSize);

        ApiParam.Builder builder = ApiParam.Builder();

        builder.pageNumber(pageNumber).pageSize(pageSize).oldIds(fragment.oldIds);

        // Stays "" for USER_TICKET, the only type without a key.
        String cacheKey = "";

        // The tag is cleared first and set to the type name only for the all-category MAIN list.
        if (fragment.recyclerView != null)
            fragment.recyclerView.setTag("");

        if (TopicListType.MAIN == fragment.itemType) {

            Analytics.logEvent("MainTopic", "" + pageNumber);

            if (fragment.categoryId > 0) {

                if (fragment.recyclerView != null)
                    fragment.recyclerView.setTag("");

                builder.catID(fragment.categoryId);
                // Enum names concatenate directly: MAIN with category 12 gives "MAIN12".
                cacheKey = "" + fragment.itemType + fragment.categoryId;

            } else {

                // The first page of the all-category MAIN list also triggers a category reload in
                // the application.
                if (pageNumber == 1) {
                    CommunityApplication app = (CommunityApplication) fragment.getActivity()
                            .getApplication();
                    app.loadCategories();
                }

                if (fragment.recyclerView != null)
                    fragment.recyclerView.setTag("" + fragment.itemType);

                // Gives "MAIN0", kept apart from the per-category keys.
                cacheKey = "" + fragment.itemType + "0";

            }

        } else if (TopicListType.TOPIC_BY_USER == fragment.itemType) {
            Analytics.logEvent("ProfileUserTopic", "" + pageNumber);
            builder.userID(fragment.userId);
            // For user 42 this gives "TOPIC_BY_USER42".
            cacheKey = "" + fragment.itemType + fragment.userId;
        } else if (TopicListType.FAVORITE == fragment.itemType) {

            Analytics.logEvent("FavoriteTopic", "" + pageNumber);

            builder.favorite(true);
            cacheKey = "" + fragment.itemType;
        } else if (TopicListType.SEARCH == fragment.itemType) {

            Analytics.logEvent("SearchTopic", "" + pageNumber);

            builder.searchKey(fragment.searchKey);
            cacheKey = "" + fragment.itemType;
        } else if (TopicListType.FOLLOW == fragment.itemType) {

            builder.byFollow(true);
            Analytics.logEvent("FollowTopic", "" + pageNumber);
            cacheKey = "" + fragment.itemType;
        } else if (TopicListType.CLOASED_TOPIC == fragment.itemType) {

            builder.closed();
            Analytics.logEvent("ClosedTopic", "" + pageNumber);
            cacheKey = "Cloose";

        } else if (TopicListType.DISABLE_TOPIC == fragment.itemType) {

            builder.disabledTopics();
            Analytics.logEvent("DisabledTopic", "" + pageNumber);
            cacheKey = "DisAbled";

        } else if (TopicListType.USER_TICKET == fragment.itemType) {

            Analytics.logEvent("UserTicket", "" + pageNumber);

            String ticketType;

            // Admin tickets require a logged-in session with a current user whose admin flag is
            // set; anything else falls back to user tickets.
            boolean adminTickets = UserSession.isLoggedIn() && UserSession.getCurrentUser() != null && UserSession.getCurrentUser().isB_admin();
            if (adminTickets) {
                ticketType = "b_admin_tickets";
            } else {
                ticketType = "b_user_tickets";
            }

            builder.ticket(ticketType);
        }


        // This loader is the callback, so the server reply comes back to onRequestSuccess.
        ApiClient.getService(TopicController.class).getTopicsList(cacheKey,
                fragment.getSpiceManager(), builder.getParams(), this);

    }

    @Override
    public void onRequestSuccess(Object result) {
        super.onRequestSuccess(result);

        // With no cached ids for this page there is nothing to prune; this includes every type
        // that queryTopics does not handle.
        if (TextUtils.isEmpty(fragment.oldIds))
            return;

        if (result instanceof BaseResponse) {
            BaseResponse<TTopic> response = (BaseResponse) result;
            if (response != null) {

                List<TTopic> serverTopics = response.getObjects();
                // An empty reply prunes only on page 1. There it deletes every cached id of that
                // page; on later pages it is skipped.
                if (serverTopics != null && (!serverTopics.isEmpty() || requestedPage() == 1)) {
                    // Splits on commas with optional spaces: "3, 7" gives "3" and "7".
                    List<String> oldIds = Arrays.asList(fragment.oldIds.split("\\s*,\\s*"));
                    final List<Long> ids = new LinkedList<>();

                    for (String idStr : oldIds) {
                        ids.add(Long.parseLong(idStr));
                    }

                    if (!ids.isEmpty()) {

                        for (TTopic serverTopic : serverTopics) {
                            // Removes by value, which leaves only stale ids. Cached 3, 7 and 9
                            // against a reply of 3 and 9 leaves [7].
                            ids.remove(serverTopic.getPk_i_id());
                        }

                        // ids the server no longer returns are removed from the local cache
                        if (!ids.isEmpty()) {
                            try {
                                // Runs off the calling thread; ids is final so the transaction can
                                // read it. The topics are deleted first, then resources whose
                                // fk_i_topic_id matches.
                                RealmHelper.executeTransactionAsync(new Realm.Transaction() {

                                    @Override
                                    public void execute(Realm realm) {

                                        RealmResults<TTopic> topics = realm.where(TTopic.class)
                                                .in("pk_i_id", ids.toArray(new Long[ids.size()]))
                                                .findAll();

                                        if (topics != null)
                                            topics.deleteAllFromRealm();

                                        RealmResults<TResource> resources = realm.where(TResource.class)
                                                .in("fk_i_topic_id", ids.toArray(new Long[ids.size()]))
                                                .findAll();

                                        if (resources != null)
                                            resources.deleteAllFromRealm();

                                    }
                                });

                            } catch (Exception e) {
                                // A failure to schedule the deletion is printed, and the page
                                // already delivered by super stays shown.
                                e.printStackTrace();
                            }
                        }

                    }

                }

            }

        }

    }

    @Override
    public void notifyPageLoaded(int pageNumber, int pageSize) {
        // Hides the first-load spinner after the first page; later pages find it already gone.
        if (fragment.firstLoadingView != null && fragment.firstLoadingView.getVisibility() == View.VISIBLE) {
            fragment.firstLoadingView.setVisibility(View.GONE);
        }

    }
}
