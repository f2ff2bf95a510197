/*
 * A tap sends a PullCrmTypeRequest for the current user's open_eid, with this object as its
 * response listener. On success, the types are offered in a dialog, and the chosen one is written
 * into the owner's views.
 */
package com.galvonex.ui.activity;

import android.content.DialogInterface;
import android.view.View;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.galvonex.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PullCrmTypeRequest;

/**
 * The card's CRM type, picked from the team's types; "客户" asks for the belonging organisation.
 */
class CrmTypeClickListener extends Response.Listener<String[]> implements View.OnClickListener {

    private final AddExtFriendByCardActivity owner;

    CrmTypeClickListener(AddExtFriendByCardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Passing this as the listener is what routes the response to onSuccess below.
        PullCrmTypeRequest request = new PullCrmTypeRequest(this);
        request.setEid(CurrentUser.get().open_eid);
        NetManager.getInstance().send(request);
    }

    @Override
    protected void onSuccess(final String[] types) {
        DialogFactory.createBuilder(owner).setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                owner.crmTypeText.setText(types[which]);
                // The belonging row shows only for an exact "客户"; any other choice hides it again.
                owner.belongsItem.setVisibility("客户".equals(types[which]) ? View.VISIBLE : View.GONE);
            }
        }).show();
    }
}
