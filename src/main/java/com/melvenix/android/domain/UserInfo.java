package com.melvenix.android.domain;

/**
 * The signed-in user's own network (the team it signed in to).
 */
public class UserInfo {

    public String userDomain;
}
