/*
 * Base for requests about one group. Subclasses add their own fields and path.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * A call about one group.
 */
public abstract class GroupRequest extends Request {

    public String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
