package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;

import java.io.Serializable;

/**
 * A search hit: a chat, or else a person.
 */
public class SearchInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public Group group;
    public ContactPerson person;
}
