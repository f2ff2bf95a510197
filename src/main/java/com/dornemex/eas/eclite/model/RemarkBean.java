package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * The remarks the user keeps on an outside friend.
 */
public class RemarkBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String companyName;
    public String jobTitle;
}
