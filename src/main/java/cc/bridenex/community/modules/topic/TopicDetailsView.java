/*
 * A LinearLayout that shows the header of one topic: its title, category, status, counts, creation
 * time, owner details and formatted body text. The annotated view fields are filled by
 * TopicDetailsView_ after inflation, so bindTopic may only be called once the view has been
 * inflated. bindTopic stores the topic and its id, which the click handlers in TopicDetailsView_
 * read. The body text passes first through mention formatting and then through hashtag tagging, in
 * that order.
 */
package cc.bridenex.community.modules.topic;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.community.utils.hashtag.HashtagClickListener;
import cc.bridenex.community.utils.hashtag.HashtagMovementMethod;
import cc.bridenex.community.utils.hashtag.TagSelectingTextview;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Utils.TimeAgo;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class TopicDetailsView extends LinearLayout {
	@ViewById(R.id.TXT_title)
	TextView titleView;

	@ViewById(R.id.category)
	TextView categoryView;

	@ViewById(R.id.verified)
	ImageView verifiedIcon;

	@ViewById(R.id.closedTopic)
	TextView closedTopicView;

	@ViewById(R.id.TXT_details)
	TextView detailsView;

	@ViewById(R.id.topicCreateDate)
	TextView createDateView;

	@ViewById(R.id.TXT_comment_count)
	TextView commentCountView;

	@ViewById(R.id.TXT_view_count)
	TextView viewCountView;

	@ViewById(R.id.TXT_owner_name)
	TextView ownerNameView;

	@ViewById(R.id.IMG_picture)
	SimpleDraweeView pictureView;

	@ViewById(R.id.userConnection)
	TextView userConnectionView;

	@ViewById(R.id.userTopicCount)
	TextView userTopicCountView;

	@ViewById(R.id.userCommentCount)
	TextView userCommentCountView;

	/**
	 * Set by bindTopic and read by the flag, user-header and share handlers. It stays null until
	 * the first bind.
	 */
	TTopic topic;
	long topicId;
	
	/**
	 * One instance is reused for every bindTopic call.
	 */
	TagSelectingTextview tagTextView = new TagSelectingTextview();

	/**
	 * Set topic data as view data source
	 */
	public void bindTopic(TTopic item) {
		// The font is loaded from the assets on every call and applied only to the numeric and
		// date fields.
		Typeface font = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/DroidKufi.ttf");

		createDateView.setTypeface(font);
		viewCountView.setTypeface(font);
		userConnectionView.setTypeface(font);
		commentCountView.setTypeface(font);
		userTopicCountView.setTypeface(font);
		userCommentCountView.setTypeface(font);

		// A status of 1 hides the closed label. Every other value shows it.
		if (item.getI_status() ==1) {
			closedTopicView.setVisibility(GONE);
		} else {
			closedTopicView.setVisibility(VISIBLE);
		}
		this.topic = item;
		topicId = topic.getPk_i_id();

		String userImageUrl = item.getUserImgPath();
		// An empty or null URL leaves the picture as it was, so a rebind can keep a previous
		// user's image.
		if (!TextUtils.isEmpty(userImageUrl)) {
			pictureView.setImageURI(Uri.parse(userImageUrl));
		}

		userTopicCountView.setText(item.getUserTopicCount() + "");
		userCommentCountView.setText(item.getUserCommentCount() + "");
		titleView.setText(item.getS_title());
		detailsView.setMovementMethod(new HashtagMovementMethod());
		commentCountView.setText(item.getI_comments_count() + "");
		viewCountView.setText(item.getI_views_count() + "");
		createDateView
				.setText(item.getTimeCreatedTxt(getContext(), new TimeAgo(
						getContext())));

		ownerNameView.setText(item.getOwnerName());

		// Mention ids are resolved to names through the hosting context, which must be a
		// BaseActivity. Any other context throws ClassCastException during formatting.
		CharSequence mentionText = Mention.format(
				item.getS_details(), new Mention.MentionNameResolver() {

					@Override
					public String resolveMentionName(long userId) {
						return ((BaseActivity) getContext()).getUserName(userId);
					}
				});

		// Hashtags are made clickable on the already mention-formatted text. A tap logs an event
		// and opens the topic search with the tag text as the keyword.
		CharSequence taggedText = tagTextView.addClickableTags(mentionText,
				new HashtagClickListener() {

					@Override
					public void onHashtagClick(CharSequence tag) {
						// when a tag in the post text is clicked
						Analytics.logEvent("Tag");
						Context context = getContext();
						new SearchTopicListActivity_.IntentBuilder_(context).searchKeyWord(""+tag).start();
					}

				}, 1, "#ef1271");

		// SPANNABLE keeps the clickable spans, which HashtagMovementMethod needs in order to route
		// taps.
		detailsView.setText(taggedText,
				TextView.BufferType.SPANNABLE);

		// A disabled user gets a fixed red label and the verified icon is left untouched. An
		// enabled user gets the connection HTML and the verified icon is toggled. With no user,
		// neither view changes.
		if (item.getUser() != null && !item.getUser().isB_enabled()) {
			userConnectionView
					.setText(Html
							.fromHtml("<font color='#EA4741'>" + "محظورة" + "</font>"));
		} else if (item.getUser() != null) {
			String connection = item.getUser().getConnection(getContext());
			userConnectionView.setText(Html.fromHtml(connection));
			verifiedIcon.setVisibility(item.getUser().isB_verified() ? VISIBLE
					: GONE);
		}

		// The category name is shown after a fixed prefix word.
		categoryView.setText(new StringBuilder("قسم ")
				.append(item.returnCatName()).toString());

	}

	public TopicDetailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopicDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicDetailsView(Context context) {
		super(context);
	}
}
