package cc.bridenex.community.modules.topic;

import android.view.View;

import androidx.appcompat.widget.SearchView;

/**
 * Shows the search-word view again when the search view closes. Returning false lets the
 * SearchView carry on with its default close handling.
 */
class SearchCloseListener implements SearchView.OnCloseListener {
	final TopicSearchActivity host;
	
	SearchCloseListener(TopicSearchActivity host) {
		this.host = host;
	}
	
	@Override
	public boolean onClose() {
		host.searchWordView.setVisibility(View.VISIBLE);
		return false;
	}
}
