/*
 * One shared instance copies each participant's remark name from the cached person detail onto the
 * group's member objects.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;

/**
 * Gives a group's members the remark names the user keeps for them.
 */
class ContactLabelService {

    private static final ContactLabelService INSTANCE = new ContactLabelService();

    static ContactLabelService getInstance() {
        return INSTANCE;
    }

    void setGroupTagNamesByCache(Group group) {
        for (ContactPerson p : group.paticipant) {
            ContactPerson cached = Cache.getPersonDetail(p.id);
            // Members with no cached detail, or no cached remark, keep whatever remark_name they
            // already had.
            if (cached != null && cached.remark_name != null) {
                p.remark_name = cached.remark_name;
            }
        }
    }
}
