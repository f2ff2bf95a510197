package com.melvenix.android.bean;

/**
 * A voice-meeting push: the group whose meeting asks the user to join.
 */
public class AgoraPushMessage {
    public String groupId;
}
