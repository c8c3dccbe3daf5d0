package com.solletia.kinder.model;

/**
 * The signed-in user's account data from GetUserInfo. leftSeconds is the server's LeftSeconds: the
 * seconds of use left before the session expires.
 */
public class UserInfo {
    public String name;
    public String nickName;
    public String address;
    public String regDate;
    public String lastLoginDate;
    public String[] roles;
    /**
     * Whole seconds, e.g. 3600 means one hour of use remains.
     */
    public int leftSeconds;

    public UserInfo() {
    }
}
