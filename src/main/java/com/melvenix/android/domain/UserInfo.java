package com.melvenix.android.domain;

/**
 * The signed-in user: their own network (the team signed in to), public profile and counts.
 */
public class UserInfo {

    public String userDomain;
    /** The user id. */
    public String userId;
    public String department;
    public String job_title;
    public int followersCount;
    public int friendsCount;
    public int statusesCount;
    public int topicCount;
    public int favouritesCount;

    public String getId() {
        return userId;
    }
}
