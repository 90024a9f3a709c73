/*
 * Topic search screen. afterViews wires the SearchView listeners and searchable info, logs a
 * screen view and runs the search carried by the launch intent; onNewIntent does the same for each
 * later intent. Every search sets the title, swaps a search-type topic list fragment into the
 * content container and records the query as a recent suggestion. onSetup either finishes at once
 * with a result for "ForComment" launches or opens the default Realm instance, which onDestroy
 * closes.
 */
package cc.bridenex.community.modules.topic;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.base.BaseActivity;

import cc.bridenex.community.R;

import com.mellevia.Helpers.AnalyticsTracker;

import io.realm.Realm;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.topic_search_activity)
public class TopicSearchActivity extends BaseActivity {
	/**
	 * Opened in onSetup and closed in onDestroy. It stays null when the activity finishes early in
	 * the comment case, hence the null check.
	 */
	Realm realm;
	@Extra
	String queryExtra;
	
	@ViewById(R.id.title)
	TextView titleView;
	@ViewById(R.id.back)
	View backButton;
	@ViewById(R.id.search)
	SearchView searchView;
	@ViewById(R.id.searchWord)
	View searchWordView;
	
	@Override
	public boolean hasSpiceService() {
		return true;
	}
	
	private void performSearch(String query) {
		titleView.setText(query);
		// replace swaps out the previous result fragment, so each new search shows only its own
		// list.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content,
						new TopicListFragmentBound.TopicListFragmentBuilder()
								.withItemType(TopicListFragment.TopicListType.SEARCH)
								.withSearchKey(query)
								.build())
				.commit();
		new SearchRecentSuggestions(this,
				RecentSuggestionsProvider.AUTHORITY,
				RecentSuggestionsProvider.DATABASE_MODE_QUERIES)
				.saveRecentQuery(query, null);
	}
	
	private void handleIntent(Intent intent) {
		Bundle b = intent.getExtras();
		if (b != null) {
			StringBuilder sb = new StringBuilder();
			for (String key : b.keySet()) {
				sb.append("[").append(key).append("=").append(b.get(key)).append("]");
			}
		}
		// A system search intent takes its text from SearchManager.QUERY, falling back to
		// USER_QUERY. Any other intent uses the injected queryExtra.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			if (TextUtils.isEmpty(query)) {
				// A missing typed text gives "", not the text "null".
				query = java.util.Objects.toString(intent.getExtras().get(SearchManager.USER_QUERY), "");
			}
			performSearch(query);
		} else {
			performSearch(queryExtra);
		}
	}
	
	@Override
	protected void afterViews() {
		super.afterViews();
		
		searchView.setOnCloseListener(new SearchCloseListener(TopicSearchActivity.this));
		searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(TopicSearchActivity.this));
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		// Ties the view to this activity's searchable configuration, so submitted queries come
		// back as ACTION_SEARCH intents through onNewIntent or a new launch.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnSuggestionListener(new SearchSuggestionListener(this));
		
		AnalyticsTracker.getInstance().sendScreenView("Search Topic");
		// Runs after the views are bound, because performSearch writes to titleView and the
		// content container.
		handleIntent(getIntent());
		backButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onSetup() {
		Intent intent = getIntent();
		// "ForComment" launches return RESULT_OK with a "COMMENT" action intent and finish before
		// Realm is opened.
		if (intent != null && intent.getBooleanExtra("ForComment", false)) {
			setResult(RESULT_OK, new Intent("COMMENT"));
			finish();
			return;
		}
		
		realm = Realm.getDefaultInstance();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (realm != null) {
			realm.close();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent comes first so later getIntent calls see this search rather than the launch
		// intent.
		setIntent(intent);
		handleIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
