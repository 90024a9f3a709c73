package cc.bridenex.community.utils.hashtag;

import android.text.method.LinkMovementMethod;

/**
 * Sends taps on the clickable hashtags (and links) of a text to their spans.
 */
public class HashtagMovementMethod extends LinkMovementMethod {
}
