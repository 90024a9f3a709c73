/*
 * Shows one user's comments in a paged WebRecyclerView, serving pages from the local Realm cache
 * while CommentListPageLoader fetches from the server. queryComments returns one cached page for
 * userId, newest first, and loadOldIds turns that page into a comma-separated id list that the
 * loader stores in oldIds. The fragment is on the event bus from onCreate to onDestroy, and user
 * events patch the matching rows in the adapter and redraw the list. onViewsReady configures the
 * list and starts loading.
 */
package app.comment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.modules.app.UserEnabledEvent;
import cc.bridenex.community.modules.app.UserEvent;
import cc.bridenex.community.modules.topic.TopicListFragment;

import com.mellevia.Helpers.AppBootstrap;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.mellevia.ReadyRecycle.helper.HorizontalDividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import app.base.BaseFragment;
import shared.util.text.TextBuilder;

@EFragment(R.layout.view_webrecycle)
public class CommentListFragment extends BaseFragment {

    @ViewById(R.id.recyclerView)
    WebRecyclerView recyclerView;

    @ViewById(R.id.firstLoadingView)
    View firstLoadingView;


    /**
     * USER is both the default and the only value; any other type yields no cached rows and no
     * requests.
     */
    @FragmentArg
    CommentItemType itemType = CommentItemType.USER;

    @FragmentArg
    long userId;

    /**
     * Comma-separated ids of the cached page last requested; the loader writes it before each
     * request and reads it when the reply arrives.
     */
    String oldIds = "";


    /**
     * Returns null, not an empty list, when the type is not USER or nothing is cached for userId;
     * otherwise RealmHelper.getPage cuts the requested page from all of the user's comments sorted
     * by dt_modified_date, newest first.
     */
    final List<TComment> queryComments(int pageNumber, int pageSize) {
        if (CommentItemType.USER == itemType) {
            RealmResults<TComment> results = RealmHelper.defaultRealm
                    .where(TComment.class)
                    .equalTo("fk_i_user_id", userId)
                    .sort("dt_modified_date", Sort.DESCENDING)
                    .findAll();
            if (results != null && !results.isEmpty()) {
                return RealmHelper.getPage(results, pageNumber, pageSize);
            }
        }
        return null;
    }

    public String loadOldIds(int pageNumber, int pageSize) {
        Realm realm = RealmHelper.defaultRealm;
        // With no default Realm there is nothing cached, so no ids are sent.
        if (realm == null)
            return "";

        String str = "";
        if (CommentItemType.USER == itemType) {
            List<TComment> comments = queryComments(pageNumber, pageSize);
            if (comments != null && !comments.isEmpty()) {
                if (!comments.isEmpty()) {
                    // Each id gets a trailing comma, so ids 7 and 3 build "7,3,", and
                    // trimTrailingComma then yields "7,3".
                    for (TComment item : comments) {
                        str = TextBuilder.start(str).append(item.realmGet$pk_i_id()).append(",").toString();
                    }
                }
                if (!TextUtils.isEmpty(str)) {
                    str = TopicListFragment.trimTrailingComma(str);
                }
                return str;
            }
        }
        return str;
    }


    /**
     * Renames the author on every loaded comment by event.userId and skips non-comment items; the
     * adapter is redrawn even if no row matched, and nothing happens when recyclerView is null.
     */
    @Subscribe
    public void ProfileUpdated(UserEvent event) {
        if (recyclerView != null) {
            List list = recyclerView.getData();
            for (Object item : list) {
                if (item instanceof TComment) {
                    TComment comment = (TComment) item;
                    if (comment.getUser() != null && comment.getUser().getPk_i_id() == event.userId) {
                        comment.getUser().setS_nickname(event.userName);
                    }
                }
            }
            recyclerView.getCycleAdapter().notifyDataSetChanged();
        }
    }


    @Subscribe
    public void UserEnableUpdate(UserEnabledEvent event) {
        // Every adapter item is cast to TComment, so the list must hold nothing else. Rows are
        // matched against event.userId.
        List list = recyclerView.getCycleAdapter().getItems();
        if (list != null && !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TComment comment = (TComment) it.next();
                if (event.userId == comment.getUserId()) {
                    // A failure on one row, such as a comment whose user is null, is printed and
                    // the loop moves on to the next row.
                    try {
                        comment.getUser().setB_enabled(event.enabled);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            recyclerView.getCycleAdapter().notifyDataSetChanged();
        }
    }


    @Override
    protected void onViewsReady() {
        // Fails fast, since every query and request branches on itemType.
        if (itemType == null)
            throw new RuntimeException("item type connot be null");

        recyclerView.setRowItemResId(R.layout.row_comment);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).drawable(R.mipmap.ic_comment_divider).build());
        // Each page has 30 comments. firstLoadingView stays visible until the page loader's first
        // notifyPageLoaded hides it.
        recyclerView.pageSize = 30;
        recyclerView.setPageIndependent(true);
        recyclerView.setHasFixedSize(false);
        recyclerView.setIsItemLoadMore(true);
        // The loader is given this fragment so it can call queryComments and loadOldIds, write
        // oldIds and hide firstLoadingView.
        recyclerView.setDataSource(TComment.class, new CommentListPageLoader(this, recyclerView));

        firstLoadingView.setVisibility(View.VISIBLE);
        recyclerView.start();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterSubscriber in onDestroy, so the fragment stops receiving events
        // once it is destroyed.
        AppBootstrap.registerSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBootstrap.unregisterSubscriber(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Serializable lets the type travel in the arguments Bundle through putSerializable.
     */
    public enum CommentItemType implements Serializable {

        USER

    }
}
