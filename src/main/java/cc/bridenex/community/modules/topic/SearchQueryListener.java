/*
 * Logs an analytics event for each submitted search and leaves text changes to the SearchView.
 */
package cc.bridenex.community.modules.topic;

import androidx.appcompat.widget.SearchView;

import com.mellevia.Helpers.AnalyticsTracker;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	SearchQueryListener(TopicSearchActivity host) { }
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		AnalyticsTracker.getInstance().sendEvent("Search Topic", "DoSearch", "");
		// True marks the submit as handled, so "ab" never launches the search, while "abc" goes on
		// to the default action.
		return query.length() <= 2;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
}
