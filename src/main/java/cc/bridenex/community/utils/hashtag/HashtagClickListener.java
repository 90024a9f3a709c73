/*
 * Callback that TagSelectingTextview calls with the tapped tag, '#' included.
 */
package cc.bridenex.community.utils.hashtag;

public interface HashtagClickListener {
    void onHashtagClick(CharSequence hashtag);
}
