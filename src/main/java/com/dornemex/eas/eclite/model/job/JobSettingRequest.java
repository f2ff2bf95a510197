package com.dornemex.eas.eclite.model.job;

import com.dornemex.eas.eclite.model.org.OrgInfo;

/**
 * A position as set on the job screens.
 */
public class JobSettingRequest extends OrgInfo {

    private static final long serialVersionUID = 1L;
}
