package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.PortalApp;

/**
 * What a search found: a message, or a hit of the unified search by its searchType: 4 a group,
 * 5 a public account, 6 one of my files, 7 a contact, 9 an app.
 */
public class SearchItem extends MsgItem {

    private static final long serialVersionUID = 1L;

    public int searchType;
    /** The contact or public account. */
    public ContactPerson person;
    public Group group;
    public Attachment file;
    public PortalApp app;
    /** The last hit shown of a kind that has more: it leads to all of them. */
    public boolean ifNextUpToLimit;

    public PortalApp getAppPortalModel() {
        return app;
    }

    public int getMsgType() {
        return msgType;
    }

    public String get_id() {
        return msgId;
    }

    /** Messages are the same by id; hits of the same kind by the id of what they found. */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SearchItem)) {
            return false;
        }
        String key = key();
        return key != null && key.equals(((SearchItem) o).key());
    }

    @Override
    public int hashCode() {
        String key = key();
        return key == null ? 0 : key.hashCode();
    }

    private String key() {
        String id = person != null ? person.id : group != null ? group.groupId : file != null ? file.fileId
                : app != null ? app.getAppId() : msgId;
        return id == null ? null : searchType + "/" + id;
    }
}
