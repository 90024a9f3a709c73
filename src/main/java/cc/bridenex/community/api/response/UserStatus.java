package cc.bridenex.community.api.response;

/**
 * A user's presence, read from an int by UserStatusConverter.
 */
public enum UserStatus {
    ONLINE,
    OFFILE,
    BUSEY
}
