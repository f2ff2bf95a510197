/*
 * Bundles the picker's display options into one serializable object: one flag for each optional
 * entry (phone contacts, organization, outside friends, file helper, groups), plus the title and
 * the bottom button text.
 */
package com.dornemex.eas.eclite.ui.contact.model;

import java.io.Serializable;

/**
 * What the contact picker shows besides the colleagues: its entries, title and button text.
 */
public class PersonContactUiInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean showMobileContactView;
    /**
     * The organization entry is the only one on by default. The other flags start false and both
     * strings start null until a caller sets these public fields.
     */
    public boolean showOrganizationView = true;
    public boolean showExtraFriendView;
    public boolean showFileHelperView;
    public boolean showGroupView;
    public String title;
    public String bottomBtnText;

    public boolean isShowMobileContactView() {
        return showMobileContactView;
    }

    public boolean isShowOrganizationView() {
        return showOrganizationView;
    }

    public boolean isShowExtraFriendView() {
        return showExtraFriendView;
    }

    public boolean isShowFileHelperView() {
        return showFileHelperView;
    }

    public boolean isShowGroupView() {
        return showGroupView;
    }

    public String getTitle() {
        return title;
    }

    public String getBottomBtnText() {
        return bottomBtnText;
    }
}
