package com.dornemex.eas.eclite.message.api;

import java.io.Serializable;

/**
 * A member of the team: id and name.
 */
public class TeamMember implements Serializable {

    public String id;
    public String name;

    public String getId() {
        return id;
    }
}
