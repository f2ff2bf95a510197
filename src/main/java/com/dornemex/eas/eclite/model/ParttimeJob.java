package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A second position a colleague holds in another department.
 */
public class ParttimeJob implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orgId;
    public String department;
    public String jobTitle;
    public String companyName;
}
