package cc.bridenex.community.modules.topic;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent search queries and offers them as suggestions in the search view.
 */
public class RecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "cc.bridenex.community.modules.topic.RecentSuggestionsProvider";

    public RecentSuggestionsProvider() {
        // Mode 1 (queries only), as TopicSearchActivity saves with.
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }
}
