/*
 * Stores the received types on the owner, then asks the owner to offer them.
 */
package com.galvonex.ui.activity;

import com.galvonex.networksdk.network.Response;

/**
 * The CRM types came: they are kept and offered.
 */
class CrmTypeListener extends Response.Listener<String[]> {

    private final EditExtraFriendRemarkActivity owner;

    CrmTypeListener(EditExtraFriendRemarkActivity owner) {
        this.owner = owner;
    }

    @Override
    protected void onSuccess(String[] types) {
        // Stored before the choices are shown, so the owner keeps the list after the dialog
        // closes.
        owner.crmTypeOptions = types;
        owner.showCrmTypeChoices(types);
    }
}
