package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A group chat.
 */
public class Group implements Serializable {

    public String groupId;
    public String groupName;
}
