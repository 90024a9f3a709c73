package cc.bridenex.community.modules.topic;

import android.view.View;

/**
 * Hides the search-word view when the query field gains focus. Losing focus changes nothing;
 * SearchCloseListener restores the view.
 */
class SearchFocusListener implements View.OnFocusChangeListener {
	final TopicSearchActivity host;
	
	SearchFocusListener(TopicSearchActivity host) {
		this.host = host;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			host.searchWordView.setVisibility(View.GONE);
		}
	}
}
