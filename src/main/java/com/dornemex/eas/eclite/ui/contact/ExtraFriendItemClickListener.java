package com.dornemex.eas.eclite.ui.contact;

import android.view.View;
import android.widget.AdapterView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.util.ActivityNavigator;

/**
 * A tap on an outside friend: the picker picks or unpicks them; the contacts tab's list, opened
 * with "isEditModle" false, opens the friend's page (remarks, delete).
 */
class ExtraFriendItemClickListener extends ContactItemClickListener {

    private final ExtraFrendContactActivity owner;

    ExtraFriendItemClickListener(ExtraFrendContactActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.getIntent().getBooleanExtra("isEditModle", true)) {
            super.onItemClick(parent, view, position, id);
            return;
        }
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ContactPerson) {
            ActivityNavigator.openPersonDetail(owner, ((ContactPerson) item).id, 0);
        }
    }
}
