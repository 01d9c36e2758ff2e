/*
 * Immutable once built. AccountHammer builds it from its store and uses id 0 with an empty name
 * and avatar for a guest. Strings are kept as given, null included.
 */
package com.quavivik.hsibusiness.account;

/**
 * The signed-in user.
 */
public class UserInfo {

    private final long userId;
    private final String userName;
    private final String avatar;

    public UserInfo(long userId, String userName, String avatar) {
        this.userId = userId;
        this.userName = userName;
        this.avatar = avatar;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }
}
