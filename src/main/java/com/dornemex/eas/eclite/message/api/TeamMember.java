package com.dornemex.eas.eclite.message.api;

import java.io.Serializable;

/**
 * A member of the team: id, open id and name.
 */
public class TeamMember implements Serializable {

    public String id;
    /** The open id. */
    public String oid;
    public String name;

    public String getId() {
        return id;
    }
}
