package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;

/**
 * Fills in what a group from the server leaves out.
 */
class ApiUtils {

    /**
     * A group that has no local id yet takes the server's.
     */
    static void initNewGroup(Group group) {
        if (group != null && group.groupId == null) {
            group.groupId = group.secGroupId;
        }
    }

    /**
     * A group without its own picture shows the group placeholder.
     */
    static void setAvatar(Group group) {
        group.headerUrl = null;
    }

    /**
     * The signed-in user as a member of a group.
     */
    static ContactPerson queryPerson() {
        ContactPerson me = new ContactPerson();
        me.id = CurrentUser.get().id;
        me.name = CurrentUser.get().name;
        return me;
    }
}
