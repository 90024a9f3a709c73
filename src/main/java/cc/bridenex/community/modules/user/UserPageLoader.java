/*
 * Builds the paged user request for a UserListFragment and passes itself as the request callback,
 * so results flow back into the WebRecyclerView paging. The fragment's settings pick one of three
 * requests, and the loaded page hides the fragment's first-load view.
 */
package cc.bridenex.community.modules.user;

import android.text.TextUtils;
import android.view.View;

import cc.bridenex.community.api.controllers.AdminController;
import cc.bridenex.community.api.controllers.UsersController;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import java.util.HashMap;
import java.util.List;

class UserPageLoader extends WebRecyclerView.PageLoader {
    final UserListFragment owner;

    UserPageLoader(UserListFragment owner, WebRecyclerView webRecyclerView) {
        // PageLoader is an inner class of WebRecyclerView, so the recycler must serve as its
        // enclosing instance.
        webRecyclerView.super();
        this.owner = owner;
    }

    @Override
    public List loadCachedItems(final int page, int pageSize) {
        // No cached items are offered for any page.
        return null;
    }


    @Override
    public void requestPage(int pageNumber, int count) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("i_page_count", count);
        params.put("i_page_number", pageNumber);


        if (owner.searchEnabled) {
            String filter = owner.searchEditText.getText().toString().trim();
            // A keyword is sent only when the trimmed text has at least three characters: "ab"
            // sends no s_keyword, while "abc" does.
            if (!TextUtils.isEmpty(filter) && filter.length() > 2) {
                params.put("s_keyword", filter);
            }
            // Search results come in descending dt_created_date order.
            params.put("s_order_by", "dt_created_date");
            params.put("b_order_asc", false);

            ApiClient.getService(UsersController.class).getUserList(owner.getSpiceManager(), params, this);


        } else if (owner.type == 2) {
            params.put("i_type", owner.type);
            ApiClient.getService(AdminController.class).showUSers(owner.getSpiceManager(), params, this);

        } else {
            // The default branch asks only for users whose b_enabled is false.
            params.put("b_enabled", false);
            ApiClient.getService(UsersController.class).getUserList(owner.getSpiceManager(), params, this);
        }


    }

    @Override
    public void notifyPageLoaded(int page, int total) {
        // Runs for each loaded page; only the first call finds the view visible and hides it.
        if (owner.loadingView.getVisibility() == View.VISIBLE) {
            owner.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestSuccess(Object result) {
        super.onRequestSuccess(result);
    }
}
