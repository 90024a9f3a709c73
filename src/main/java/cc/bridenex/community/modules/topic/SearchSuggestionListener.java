/*
 * Returns false for both suggestion select and click, so the SearchView applies its default
 * handling to each.
 */
package cc.bridenex.community.modules.topic;

import androidx.appcompat.widget.SearchView;

class SearchSuggestionListener implements SearchView.OnSuggestionListener {
	SearchSuggestionListener(TopicSearchActivity host) { }
	
	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}
	
	@Override
	public boolean onSuggestionClick(int position) {
		return false;
	}
}
