package com.dornemex.eas.eclite.model;

import java.util.List;

/**
 * A colleague: department, job and contact data.
 */
public class Person extends PersonInfo {

    private static final long serialVersionUID = 1L;

    public String department;
    public String orgId;
    public String jobTitle;
    /** 0 unknown, 1 male, 2 female. */
    public int gender;
    public int isHidePhone;
    /** 1 when the person manages their department. */
    public int manager;
    public String defaultPhone;
    public String email;
    public String eName;
    public List<ParttimeJob> parttimejob;
}
