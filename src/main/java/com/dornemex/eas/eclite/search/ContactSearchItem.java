/*
 * Pairs the id of a person a search found with the name shown for the hit. The id can be read only
 * through getId, while the name is a public final field.
 */
package com.dornemex.eas.eclite.search;

/**
 * A person a contact search found.
 */
public class ContactSearchItem {

    private final String id;
    public final String name;

    public ContactSearchItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
