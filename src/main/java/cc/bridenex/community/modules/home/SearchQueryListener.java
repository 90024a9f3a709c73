/*
 * Starts a topic search screen with the submitted query as an ACTION_SEARCH intent and logs each
 * submit. Text changes are ignored.
 */
package cc.bridenex.community.modules.home;

import android.content.Intent;

import app.base.BaseActivity;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.topic.SearchTopicListActivity_;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class SearchQueryListener implements MaterialSearchView.OnQueryTextListener {
    final BaseActivity homeActivity;

    SearchQueryListener(BaseActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Analytics.logEvent("DoSearch");
        // Queries shorter than two characters return true, so no screen opens and the submit
        // counts as handled. For example, "a" stops here, while "ab" launches the search and
        // returns false.
        if (query.length() >= 2)
            new SearchTopicListActivity_.IntentBuilder_(homeActivity).extra("query", query).action(Intent.ACTION_SEARCH).start();
        else return true;

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
