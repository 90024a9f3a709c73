/*
 * Turns search submits from the home MaterialSearchView into launches of the topic search screen.
 */
package cc.bridenex.community.modules.home;

import android.content.Intent;

import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.topic.SearchTopicListActivity_;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class HomeSearchListener implements MaterialSearchView.OnQueryTextListener {

    final HomeActivity home;

    HomeSearchListener(HomeActivity home) {
        this.home = home;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        Analytics.logEvent("DoSearch");
        // Every submit is logged. A query of two or more characters, such as "ab", opens the
        // search activity with an ACTION_SEARCH intent and returns false; a shorter one, such as
        // "a", only returns true.
        if (query.length() >= 2) {
            new SearchTopicListActivity_.IntentBuilder_(home).extra("query", query).action(Intent.ACTION_SEARCH).start();
            return false;
        }
        return true;
    }

    /**
     * Typing does nothing here; a search starts only on submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
