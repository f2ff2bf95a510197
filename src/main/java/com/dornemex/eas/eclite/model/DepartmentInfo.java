package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A department of the team (and, picked for a person, whose it is).
 */
public class DepartmentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String parentId;
    public String personId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
