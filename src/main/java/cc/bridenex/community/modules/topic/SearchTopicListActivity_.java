/*
 * Search screen activity that reads the keyword extra, binds views once the layout is set, and
 * offers an intent builder that launches it. onCreate installs this instance's view-changed
 * notifier only for the span of super.onCreate, so listeners registered there attach to it, then
 * restores the previous notifier. The later setContentView call fires the notifier, which runs
 * onViewChanged to bind the fields and call afterViews. Every setContentView overload does the
 * same, so views are bound again whenever the content is replaced.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;

import cc.bridenex.community.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchTopicListActivity_ extends TopicSearchActivity
		implements HasViews, OnViewChangedListener {

	public static final int DEFAULT_REQUEST_CODE = (0);
	private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

	private void readIntentExtras() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			// The keyword is read only when its key is present, so a missing extra leaves
			// queryExtra at its previous value.
			if (extras_.containsKey("mSearchKeyWord")) {
				queryExtra = extras_.getString("mSearchKeyWord");
			}
		}
	}

	@Override
	public <T extends View> T internalFindViewById(int id){
		return  findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(viewChangedNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Extras are read before super.onCreate, so queryExtra is already filled when the base
		// class's onCreate runs.
		readIntentExtras();
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.topic_search_activity);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
		backButton = hasViews.internalFindViewById(R.id.back);
		searchView = ((SearchView) hasViews.internalFindViewById(R.id.search));
		searchWordView = hasViews.internalFindViewById(R.id.searchWord);
		// The back view is optional in the layout; when it is absent no listener is attached, but
		// afterViews still runs.
		if (this.backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SearchTopicListActivity_.this.finish();
				}
			});
		}
		afterViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		viewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A new intent replaces the stored one, so the keyword is read again from it.
		readIntentExtras();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewChangedNotifier.notifyViewChanged(this);
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, SearchTopicListActivity_.class);
		}

		public IntentBuilder_ searchKeyWord(String searchKeyWord) {
			return super.extra("mSearchKeyWord", searchKeyWord);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			Context context_ = context;
			// Only an Activity can receive a result; any other context starts the screen plainly,
			// and the request code is not used.
			if (context_ instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context_,
						intent, requestCode, lastOptions);
			} else {
				context_.startActivity(intent);
			}
			return new PostActivityStarter(context);
		}

	}

}
