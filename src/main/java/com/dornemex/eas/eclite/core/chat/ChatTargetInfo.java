package com.dornemex.eas.eclite.core.chat;

import com.dornemex.eas.eclite.base.ChatTarget;
import com.dornemex.eas.eclite.model.DepartmentInfo;

/**
 * The other side of a chat: a node of the org chart (id, name) with a photo.
 */
public class ChatTargetInfo extends DepartmentInfo implements ChatTarget.Header {

    private static final long serialVersionUID = 1L;

    public String photoUrl;

    /**
     * The same person (or group) whatever copy of it: equal ids.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ChatTargetInfo && id != null && id.equals(((ChatTargetInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
