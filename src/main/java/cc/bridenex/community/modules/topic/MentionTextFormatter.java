/*
 * Resolves a mention id to display text by asking the host for that user's name and appending a
 * trailing invisible marker.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.utils.Mention;

class MentionTextFormatter implements Mention.MentionNameResolver {
	final AddTopicActivity host;
	
	MentionTextFormatter(AddTopicActivity host) {
		this.host = host;
	}
	
	@Override
	public String resolveMentionName(long mentionId) {
		// U+2063 (invisible separator) follows the name
		return host.getUserName(mentionId) + "\u2063";
	}
}
