package com.dornemex.eas.eclite.model.org;

import java.io.Serializable;

/**
 * A position of a person: department, job title, whether it is a part-time job and whether the
 * person heads the department (1 yes).
 */
public class OrgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orgId;
    public String orgName;
    public String jobTitle;
    public int isPartJob;
    public int isOrgHeader;
}
