package com.melvenix.android.util;

import java.util.List;

/**
 * The people picked on one screen, handed to the screen that asked for them.
 */
public class ReplyContactCache {

    private static final ReplyContactCache INSTANCE = new ReplyContactCache();
    private List<?> persons;

    public static ReplyContactCache getInstance() {
        return INSTANCE;
    }

    public List<?> getPersons() {
        return persons;
    }

    public void setPersons(List<?> persons) {
        this.persons = persons;
    }

    public void clear() {
        persons = null;
    }
}
