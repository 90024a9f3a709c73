/*
 * Supplies display names for user mentions in a comment cell by asking the activity that hosts the
 * cell. The cell's context must be a BaseActivity, or the cast throws ClassCastException.
 */
package cc.bridenex.community.modules.customViews;

import app.base.BaseActivity;
import cc.bridenex.community.utils.Mention;

class CommentCellMentionResolver
implements
            Mention.MentionNameResolver
{
    final CommentCellView commentCell;

    CommentCellMentionResolver(CommentCellView commentCellView){
        commentCell = commentCellView;
    }

    @Override
    public String resolveMentionName(long userId){
        return ((BaseActivity) commentCell.getContext()).getUserName(userId);
    }
}
