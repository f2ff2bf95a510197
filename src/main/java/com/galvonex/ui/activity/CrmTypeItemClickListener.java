/*
 * Writes the chosen option into the owner's crmTypeText and sets whether the belonging customer
 * row shows.
 */
package com.galvonex.ui.activity;

import android.content.DialogInterface;
import android.view.View;

/**
 * The picked CRM type is shown; the belonging customer only goes with "客户".
 */
class CrmTypeItemClickListener implements DialogInterface.OnClickListener {

    private final EditExtraFriendRemarkActivity owner;
    private final String[] options;

    CrmTypeItemClickListener(EditExtraFriendRemarkActivity owner, String[] options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.crmTypeText.setText(options[which]);
        // The row shows only when the choice is "客户" and the owner already holds a non-empty
        // customerBelong. In every other case it is hidden.
        owner.itemBelongCustomer.setVisibility("客户".equals(options[which])
                && owner.customerBelong != null && !owner.customerBelong.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
