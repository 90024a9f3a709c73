/*
 * Turns a hashtag tap inside a comment cell into a topic search. The tap is logged as the
 * analytics event "Tag", then SearchTopicListActivity_ starts from the cell's context with the
 * hashtag text as its search keyword.
 */
package cc.bridenex.community.modules.customViews;

import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.topic.SearchTopicListActivity_;
import cc.bridenex.community.utils.hashtag.HashtagClickListener;

class CommentCellHashtagListener
implements HashtagClickListener
{
    final CommentCellView commentCell;

    CommentCellHashtagListener(CommentCellView commentCellView){
        commentCell = commentCellView;
    }

    @Override
    public void onHashtagClick(CharSequence hashtag) {
        Analytics.logEvent("Tag");
        new SearchTopicListActivity_.IntentBuilder_(commentCell.getContext()).searchKeyWord(hashtag + "").start();
    }
}
