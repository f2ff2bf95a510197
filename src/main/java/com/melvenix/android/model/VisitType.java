package com.melvenix.android.model;

import java.io.Serializable;

/**
 * A kind of field visit a check-in is for (its title and code).
 */
public class VisitType implements Serializable {

    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
