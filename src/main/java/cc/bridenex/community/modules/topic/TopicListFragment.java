/*
 * Shows a paged list of topics in a WebRecyclerView, picked by itemType plus the category, user
 * and search arguments, with an optional category strip and a one-time tooltip. onViewsReady
 * configures the list and hands it a TopicPageLoader. That loader calls queryTopics to serve
 * cached pages from Realm, and buildOldIds to send the ids of the cached page with each server
 * request. EventBus subscribers refresh the list or patch its rows when categories, favorites,
 * follows, users or new topics change; they are registered in onAttach and removed in onDetach.
 * oldIds is shared state that TopicPageLoader writes before each request and reads again on
 * success.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseFragment;
import shared.util.text.TextBuilder;
import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.CategoriesRefreshEvent;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.FavoritesRefreshEvent;
import cc.bridenex.community.modules.app.ReloadEvent;
import cc.bridenex.community.modules.app.UserEnabledEvent;
import cc.bridenex.community.modules.app.TopicAddedEvent;
import cc.bridenex.community.modules.app.UserEvent;
import cc.bridenex.community.modules.customViews.CatList;

import com.mellevia.Helpers.AppBootstrap;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.mellevia.ReadyRecycle.helper.HorizontalDividerItemDecoration;

import io.realm.RealmResults;
import io.realm.Sort;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import ui.guide.OverlayConfig;
import ui.guide.TooltipContent;
import ui.guide.TooltipGuide;
import ui.guide.TooltipPointer;

/**
 * The arguments and views marked below are filled in by TopicListFragmentBound, which reads the
 * Bundle in onCreate and binds the views in onViewChanged.
 */
@EFragment(R.layout.topic_fragmnet_list)
public class TopicListFragment extends BaseFragment {


    @ViewById(R.id.firstLoadingView)
    View firstLoadingView;

    @ViewById(R.id.fab)
    View fab;

    @ViewById(R.id.recyclerView)
    WebRecyclerView recyclerView;

    /**
     * Above zero, a MAIN list shows only this category, and CategoriesUpdated leaves the strip
     * alone; zero or less means all categories.
     */
    @FragmentArg
    long categoryId;

    /**
     * Owner filter, used only by TOPIC_BY_USER.
     */
    @FragmentArg
    long userId;

    /**
     * Defaults to MAIN when no argument is given; onViewsReady throws if it is null.
     */
    @FragmentArg
    TopicListType itemType = TopicListType.MAIN;

    /**
     * Sent only for SEARCH. queryTopics has no SEARCH branch, so search lists have no cached page.
     */
    @FragmentArg
    String searchKey;

    @FragmentArg
    public boolean showSections;

    @ViewById(R.id.CatList)
    CatList catList;

    /**
     * Replaced by detached copies in loadCategories, so it stays readable after the Realm results
     * change.
     */
    List<TCategory> categories = new LinkedList<>();

    /**
     * Comma-separated ids of the cached page for the last request, such as "3,7". An empty string
     * tells TopicPageLoader that there is nothing to prune.
     */
    String oldIds = "";

    /**
     * Drops one trailing comma only: "1,2," gives "1,2", "1,2,," gives "1,2,", and "" is returned
     * unchanged; a null input throws.
     */
    public static String trimTrailingComma(String str) {

        if (str.endsWith(","))
            return str.substring(0, str.length() - 1);

        return str;

    }

    /**
     * Returns one page of enabled topics, newest first, or null when Realm is missing or closed,
     * when the query finds nothing, or when itemType is USER, SEARCH or USER_TICKET, which have no
     * branch here.
     */
    final List<TTopic> queryTopics(int pageNumber, int pageSize) {
        if (RealmHelper.defaultRealm == null || RealmHelper.defaultRealm.isClosed())
            return null;

        if (TopicListType.MAIN == itemType) {
            RealmResults<TTopic> foundTopics = null;

            // A positive categoryId narrows MAIN to that category; otherwise every enabled topic
            // is listed.
            if (categoryId > 0) {

                foundTopics = RealmHelper.defaultRealm.where(TTopic.class)
                        .equalTo("fk_i_cat_id", categoryId)
                        .equalTo("b_enabled", true)
                        .sort("dt_modified_date", Sort.DESCENDING)
                        .findAll();

            } else {

                foundTopics = RealmHelper.defaultRealm.where(TTopic.class)
                        .equalTo("b_enabled", true)
                        .sort("dt_modified_date", Sort.DESCENDING)
                        .findAll();
            }

            if (foundTopics != null && !foundTopics.isEmpty())
                return RealmHelper.getPage(foundTopics, pageNumber, pageSize);

        } else if (TopicListType.TOPIC_BY_USER == itemType) {

            RealmResults<TTopic> foundTopics = RealmHelper.defaultRealm.where(TTopic.class)
                    .equalTo("fk_i_user_id", userId)
                    .equalTo("b_enabled", true)
                    .sort("dt_modified_date", Sort.DESCENDING)
                    .findAll();
            if (foundTopics != null && !foundTopics.isEmpty())
                return RealmHelper.getPage(foundTopics, pageNumber, pageSize);

        } else if (TopicListType.FAVORITE == itemType) {

            // Any topic with a favorite date counts, ordered by that date rather than by
            // modification date.
            RealmResults<TTopic> foundTopics = RealmHelper.defaultRealm.where(TTopic.class)
                    .isNotNull("dt_favorite_date")
                    .equalTo("b_enabled", true)
                    .sort("dt_favorite_date", Sort.DESCENDING)
                    .findAll();

            if (foundTopics != null && !foundTopics.isEmpty())
                return RealmHelper.getPage(foundTopics, pageNumber, pageSize);

        } else if (TopicListType.FOLLOW == itemType) {

            // Same rule as favorites, but keyed on the following date.
            RealmResults<TTopic> foundTopics = RealmHelper.defaultRealm.where(TTopic.class)
                    .isNotNull("dt_following_date")
                    .equalTo("b_enabled", true)
                    .sort("dt_following_date", Sort.DESCENDING)
                    .findAll();

            if (foundTopics != null && !foundTopics.isEmpty())
                return RealmHelper.getPage(foundTopics, pageNumber, pageSize);

        } else if (TopicListType.CLOASED_TOPIC == itemType) {

            RealmResults<TTopic> foundTopics = RealmHelper.defaultRealm.where(TTopic.class)
                    .equalTo("i_status", 2)
                    .equalTo("b_enabled", true)
                    .sort("dt_modified_date", Sort.DESCENDING)
                    .findAll();
            if (foundTopics != null && !foundTopics.isEmpty())
                return RealmHelper.getPage(foundTopics, pageNumber, pageSize);

        } else if (TopicListType.DISABLE_TOPIC == itemType) {

            // This is the only branch that selects disabled topics; all others require b_enabled
            // true.
            RealmResults<TTopic> foundTopics = RealmHelper.defaultRealm.where(TTopic.class)
                    .equalTo("b_enabled", false)
                    .sort("dt_modified_date", Sort.DESCENDING)
                    .findAll();
            if (foundTopics != null && !foundTopics.isEmpty())
                return RealmHelper.getPage(foundTopics, pageNumber, pageSize);

        }

        // Also reached when a branch matched but its results were empty.
        return null;
    }


    /**
     * Reloads enabled categories by i_order, fills the strip, then either schedules the one-time
     * tooltip or collapses the strip.
     */
    private void loadCategories() {
        categories.clear();

        RealmResults<TCategory> cats = RealmHelper.defaultRealm.where(TCategory.class)
                .equalTo("b_enabled", true)
                .sort("i_order", Sort.ASCENDING)
                .findAll();
        if (cats != null && !cats.isEmpty())
            categories = RealmHelper.defaultRealm.copyFromRealm(cats);

        // With no categories stored locally, the application is asked to load them; the strip
        // still receives the empty list below.
        if (categories == null || categories.isEmpty()) {
            ((CommunityApplication) getActivity().getApplication()).loadCategories();
        }


        // catList can be null after onDestroyView clears it. It is looked up again from the
        // current view, and the method stops if there is no view.
        if (catList == null) {
            if (getView() != null)
                catList = getView().findViewById(R.id.CatList);

            if (catList == null)
                return;
        }

        catList.setHostFragment(this);
        catList.setCategories(categories);

        // While the guide flag is unset, the tooltip is built one second later on the main thread.
        // Otherwise the strip is collapsed right away.
        if (!CommunityApplication.prefs.getGuidSlide().get()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A tooltip that is already showing blocks a second one when
                        // loadCategories runs again before it is dismissed.
                        if (tooltip == null) {

                            // The flag is stored before the tooltip is shown, so the guide runs at
                            // most once even if showing fails below.
                            CommunityApplication.prefs.getGuidSlide().put(true);

                            TooltipContent content = new TooltipContent();
                            content.text = "أنقري هنا لإظهار و إخفاء الاقسام";
                            content.backgroundColor = Color.parseColor("#ef1271");
                            content.gravity = Gravity.TOP;
                            content.shadow = true;

                            OverlayConfig config = new OverlayConfig();

                            config.disableClick = true;
                            config.backgroundColor = Color.parseColor("#aa000000");
                            config.disableClick = false;
                            config.shape = OverlayConfig.Shape.Rectangle;
                            // Tapping the overlay dismisses the tooltip and clears the field, so a
                            // later call may create a new one.
                            config.onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (tooltip != null) {
                                        tooltip.dismiss();
                                        tooltip = null;
                                    }
                                }
                            };


                            FragmentActivity activity = getActivity();

                            final TooltipGuide toolTip = new TooltipGuide(activity);

                            toolTip.setTrigger(TooltipGuide.Trigger.Click);
                            toolTip.pointer = new TooltipPointer();
                            toolTip.content = content;
                            toolTip.overlay = config;
                            // Anchors the tooltip to the slider view inside the category strip.
                            toolTip.showOn(catList.findViewById(R.id.slider));

                            tooltip = toolTip;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        } else {
            catList.collapseList();
        }
    }

    /**
     * Declared Serializable so the builder can store it with Bundle.putSerializable. USER, SEARCH
     * and USER_TICKET have no query branch in queryTopics or buildOldIds.
     */
    public static enum TopicListType implements Serializable {
        MAIN, TOPIC_BY_USER, FAVORITE, USER, SEARCH, FOLLOW, CLOASED_TOPIC, DISABLE_TOPIC, USER_TICKET
    }

    /**
     * Acts only for the all-category MAIN list that shows sections. EventBus delivers on the
     * posting thread by default, so the reload is posted to the main looper because it touches
     * views.
     */
    @Subscribe
    public void CategoriesUpdated(CategoriesRefreshEvent event) {

        if (TopicListType.MAIN == itemType) {
            if (categoryId > 0)
                return;

            if (!showSections)
                return;

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadCategories();
                }
            });

        }

    }


    /**
     * Copies the new nickname into every loaded topic whose user matches event.userId, then
     * redraws all rows.
     */
    @Subscribe
    public void ProfileUpdated(UserEvent event) {

        if (recyclerView != null) {

            for (Object obj : recyclerView.getData()
            ) {

                if (obj instanceof TTopic) {
                    TTopic topic = (TTopic) obj;

                    if (topic.getUser() != null && topic.getUser().getPk_i_id() == event.userId) {
                        topic.getUser().setS_nickname(event.userName);
                    }
                }
            }

            recyclerView.getCycleAdapter().notifyDataSetChanged();


        }

    }

    /**
     * A new topic reloads a MAIN list only when it shows sections, and always reloads a
     * USER_TICKET list; other types ignore it.
     */
    @Subscribe
    public void TopicAdded(TopicAddedEvent event) {

        if (recyclerView == null)
            return;

        if (TopicListType.MAIN == itemType) {
            if (showSections)
                recyclerView.onRefresh();
        } else if (TopicListType.USER_TICKET == itemType) {
            recyclerView.onRefresh();
        }

    }

    /**
     * Compares event.userId with each topic's owner id and updates only the first match. The
     * cast expects the adapter to hold only TTopic items. A failure in setB_enabled is printed,
     * not thrown.
     */
    @Subscribe
    public void UserEnableUpdate(UserEnabledEvent event) {

        if (recyclerView == null)
            return;

        List data = recyclerView.getCycleAdapter().getItems();

        if (data == null || data.isEmpty())
            return;

        for (TTopic topic : (List<TTopic>) data) {

            if (event.userId != topic.getOwnerID())
                continue;

            try {
                topic.getUser().setB_enabled(event.enabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }

        // Runs even when no topic matched.
        recyclerView.getCycleAdapter().notifyDataSetChanged();

    }


    /**
     * Requires bound views: fab, catList, recyclerView and firstLoadingView are dereferenced
     * without checks. setDataSource must come before start so the first page goes through
     * TopicPageLoader.
     */
    @Override
    protected void onViewsReady() {
        if (TopicListType.USER_TICKET == itemType) {
            fab.setVisibility(View.VISIBLE);
        }

        // Comes after the USER_TICKET comparison, which is simply false for null, so the check
        // still fires.
        if (null == itemType) {
            throw new RuntimeException("item type connot be null");
        }

        if (showSections) {
            // Categories load before the strip is shown, so it never appears with stale content.
            loadCategories();
            catList.setVisibility(View.VISIBLE);
        } else {
            catList.setVisibility(View.GONE);
        }


        recyclerView.setRowItemResId(R.layout.topic_row_view);
        recyclerView.setVerticalScrollBarEnabled(true);

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity())
                .drawable(R.mipmap.img_topic_item_seperator)
                .build());

        // Pages hold 30 topics, and this is the size that queryTopics and buildOldIds page by.
        recyclerView.pageSize = 30;
        recyclerView.setPageIndependent(true);
        recyclerView.setHasFixedSize(false);
        recyclerView.setIsItemLoadMore(true);
        recyclerView.setDataSource(TTopic.class, new TopicPageLoader(this, recyclerView));

        // Stays visible until TopicPageLoader.notifyPageLoaded hides it after the first page.
        firstLoadingView.setVisibility(View.VISIBLE);
        recyclerView.start();
    }

    /**
     * Joins ids in list order: topics 5, 9 and 12 build "5,9,12," and are trimmed to "5,9,12"; an
     * empty list gives "". Callers must not pass null.
     */
    public String joinTopicIds(List<TTopic> topics) {

        String ids = "";

        if (!topics.isEmpty())
            for (TTopic t : topics) {
                ids = TextBuilder.start(ids).append(t.getPk_i_id()).append(",").toString();
            }

        if (!TextUtils.isEmpty(ids)) {
            ids = trimTrailingComma(ids);
        }

        return ids;
    }

    /**
     * Every listed type takes the same path through queryTopics; other types, a missing Realm or
     * an empty page all yield "". For a cached page holding ids 3 and 7 the result is "3,7".
     */
    public String buildOldIds(int pageNumber, int pageSize) {
        String ids = "";

        if (RealmHelper.defaultRealm == null)
            return ids;

        if (TopicListType.MAIN == itemType) {

            List<TTopic> topics = queryTopics(pageNumber, pageSize);

            if (topics != null && !topics.isEmpty()) {
                ids = joinTopicIds(topics);
            }

        } else if (TopicListType.TOPIC_BY_USER == itemType) {

            List<TTopic> topics = queryTopics(pageNumber, pageSize);

            if (topics != null && !topics.isEmpty()) {
                ids = joinTopicIds(topics);
            }

        } else if (TopicListType.FAVORITE == itemType) {


            List<TTopic> topics = queryTopics(pageNumber, pageSize);

            if (topics != null && !topics.isEmpty()) {
                ids = joinTopicIds(topics);
            }

        } else if (TopicListType.FOLLOW == itemType) {

            List<TTopic> topics = queryTopics(pageNumber, pageSize);

            if (topics != null && !topics.isEmpty()) {
                ids = joinTopicIds(topics);
            }

        } else if (TopicListType.CLOASED_TOPIC == itemType) {


            List<TTopic> topics = queryTopics(pageNumber, pageSize);

            if (topics != null && !topics.isEmpty()) {
                ids = joinTopicIds(topics);
            }

        } else if (TopicListType.DISABLE_TOPIC == itemType) {

            List<TTopic> topics = queryTopics(pageNumber, pageSize);

            if (topics != null && !topics.isEmpty()) {
                ids = joinTopicIds(topics);
            }

        }

        return ids;
    }

    /**
     * Needs a bound view; recyclerView is null after onDestroyView.
     */
    public void scrollToTop() {
        recyclerView.getmRecyclerView().smoothScrollToPosition(0);
    }

    /**
     * Subscription lasts from attach to detach, longer than the view, which is why the handlers
     * check recyclerView or catList for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppBootstrap.registerSubscriber(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppBootstrap.unregisterSubscriber(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only favorites lists react; other types ignore the event.
     */
    @Subscribe
    public void refreshFav(FavoritesRefreshEvent e) {

        if (TopicListType.FAVORITE == itemType) {
            WebRecyclerView wrecycler = recyclerView;
            if (wrecycler != null)
                wrecycler.onRefresh();
        }

    }

    /**
     * Any ReloadEvent reloads a FOLLOW list and is ignored by every other type.
     */
    @Subscribe
    public void refreshFoll(ReloadEvent e) {
        if (TopicListType.FOLLOW == itemType) {
            WebRecyclerView wrecycler = recyclerView;
            if (wrecycler != null)
                wrecycler.onRefresh();
        }
    }

    /**
     * Non-null while the guide tooltip is showing; the overlay click clears it.
     */
    public TooltipGuide tooltip;

}
