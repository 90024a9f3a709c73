package cc.bridenex.community.modules.customViews;

import app.base.BaseActivity;
import cc.bridenex.community.utils.Mention;

class TopicItemMentionResolver
implements
            Mention.MentionNameResolver
{
    final TopicItemView topicItemView;

    TopicItemMentionResolver(TopicItemView topicItem){
        topicItemView = topicItem;
    }

    @Override
    public String resolveMentionName(long userId){
        // The view's context must be a BaseActivity; any other context throws ClassCastException.
        return ((BaseActivity) topicItemView.getContext()).getUserName(userId);
    }
}
