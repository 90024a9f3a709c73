/*
 * Feeds Spyglass mention suggestions. buildSuggestions collects the suggestions from every result
 * whose query token matches the current query. getView renders each suggestion as a row with the
 * user's picture and primary text, reusing recycled rows.
 */
package cc.bridenex.community.modules.topic;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.User;

import com.facebook.drawee.view.SimpleDraweeView;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MentionSuggestionProvider implements com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder {
	MentionSuggestionProvider(AddTopicActivity host) { }
	
	@NonNull
	@Override
	public View getView(@NonNull Suggestible suggestion, @Nullable View convertView, ViewGroup parent, @NonNull Context context, @NonNull LayoutInflater inflater, @NonNull Resources res) {
		// Reuses the recycled row when one is given. Otherwise it inflates a new one without
		// attaching it, leaving attachment to the list.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_suggetions, parent, false);
		}
		
		SimpleDraweeView pic = (SimpleDraweeView) convertView.findViewById(R.id.IMG_picture);
		TextView textView = (TextView) convertView.findViewById(R.id.TXT_owner_name);
		
		// Every suggestion must be a User, or the cast throws ClassCastException.
		User user = (User) suggestion;
		String imgUrl;
		// Only a non-empty image link is loaded into the picture view.
		if (!TextUtils.isEmpty(imgUrl = user.getImageLink())) {
			pic.setImageURI(Uri.parse(imgUrl));
		}
		textView.setText(suggestion.getSuggestiblePrimaryText());
		return convertView;
	}
	
	@NonNull
	@Override
	public List<Suggestible> buildSuggestions(@NonNull Map<String, SuggestionsResult> map, @NonNull String query) {
		List<Suggestible> suggestions = new ArrayList<>();
		// Every entry of the map is checked. Token matching ignores case, so for query "ann", a
		// result whose token is "Ann" contributes its suggestions. Matches from several entries
		// are appended in iteration order, and no duplicates are removed.
		for (Map.Entry<String, SuggestionsResult> entry : map.entrySet()) {
			SuggestionsResult data = entry.getValue();
			if (query.equalsIgnoreCase(data.getQueryToken().getTokenString())) {
				suggestions.addAll(data.getSuggestions());
			}
		}
		// An empty map, or no matching token, gives an empty list rather than null.
		return suggestions;
	}
}
