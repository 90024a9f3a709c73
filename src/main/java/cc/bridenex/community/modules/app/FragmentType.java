/*
 * Screens that HolderFragmentActivity can host, passed in the mType extra.
 */
package cc.bridenex.community.modules.app;

public enum FragmentType {
    MY_COMMENT, USER_COMMENT,
    SETTING,CLOASED_TOPICS,DISABLED_TOPICS,TOPIC_FOR_CAT,MyTickets,REGISTER,OTIFICATION,FAVORITE
}
