package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.core.chat.ChatTargetInfo;

import java.util.List;

/**
 * A person as the detail screens show them: CRM data and remarks on top of id, name and photo.
 */
public class PersonInfo extends ChatTargetInfo {

    private static final long serialVersionUID = 1L;

    public String crmCompany;
    public String crmType;
    public List<ExtraItem> customRemarks;
    public boolean move;
    public RemarkBean remarkBean;

    /**
     * Whether the id is an outside contact's.
     */
    public boolean isExtPerson(String id) {
        return id != null && (id.endsWith(com.melvenix.android.config.AppConfig.EXT_PERSON_SUFFIX)
                || id.endsWith(com.melvenix.android.config.AppConfig.EXT_ID_SUFFIX));
    }
}
