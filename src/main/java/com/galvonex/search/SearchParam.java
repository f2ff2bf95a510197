/*
 * Serializable flags and limits that travel as the "search_param" extra. Each setter writes the
 * public field of the same name, so the two are interchangeable.
 */
package com.galvonex.search;

import java.io.Serializable;

/**
 * What a search looks for and how many of each it shows.
 */
public class SearchParam implements Serializable {

    /**
     * Kept fixed so that a serialized instance still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public boolean showHistory, showPerson, showGroup, showRecent, showDepartment, showFileHelper;
    public boolean showPublicAccount, showExtFriend, showMe, showOrganization, multiSelect, singleSelect;
    /**
     * Both default to 0. The forwarding search then lists no hits of that kind, because its
     * counters start at 0 and must stay below these limits.
     */
    public int maxPersonCount, maxGroupCount;
    public String appId;

    public void setShowHistory(boolean v) { showHistory = v; }

    public void setMaxPersonCount(int v) { maxPersonCount = v; }

    public void setMaxGroupCount(int v) { maxGroupCount = v; }

    public void setShowPerson(boolean v) { showPerson = v; }

    public void setShowGroup(boolean v) { showGroup = v; }

    public void setShowRecent(boolean v) { showRecent = v; }

    public void setShowDepartment(boolean v) { showDepartment = v; }

    public void setShowFileHelper(boolean v) { showFileHelper = v; }

    public void setShowPublicAccount(boolean v) { showPublicAccount = v; }

    public void setShowExtFriend(boolean v) { showExtFriend = v; }

    public void setShowMe(boolean v) { showMe = v; }

    public void setShowOrganization(boolean v) { showOrganization = v; }

    public void setMultiSelect(boolean v) { multiSelect = v; }

    public void setSingleSelect(boolean v) { singleSelect = v; }

    public void setAppId(String v) { appId = v; }
}
