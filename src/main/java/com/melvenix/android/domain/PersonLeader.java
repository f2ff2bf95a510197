package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A leader a person reports to.
 */
public class PersonLeader implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String photoUrl;
}
