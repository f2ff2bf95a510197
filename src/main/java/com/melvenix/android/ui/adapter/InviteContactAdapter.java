package com.melvenix.android.ui.adapter;

import android.content.Context;

import com.dornemex.eas.eclite.ui.contact.adapter.LocalContactAdapter;
import com.melvenix.android.domain.ContactItem;

import java.util.List;

/**
 * The phone's contacts to invite, each with its check box.
 */
public class InviteContactAdapter extends LocalContactAdapter {

    public InviteContactAdapter(Context context, List<ContactItem> contacts) {
        super(context, contacts);
        setShowCheckBox(true);
    }
}
