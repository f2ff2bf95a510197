package com.galvonex.model;

import java.io.Serializable;

/**
 * Someone the user may know, with why.
 */
public class RecommendPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String phone;
    public String company;
    public String jobTitle;
    public String reason;
    /** Added as an outside friend from the list. */
    public boolean added;
}
