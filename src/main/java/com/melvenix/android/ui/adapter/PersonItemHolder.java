/*
 * Looks up the member item and divider views of a common_member_item row when it is built, for an
 * adapter to fill.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;

import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * The views of a common_member_item row.
 */
public class PersonItemHolder {

    public final CommonListItem memberView;
    public final View dividerView;

    public PersonItemHolder(View row) {
        // The cast throws if member_item is not a CommonListItem.
        memberView = (CommonListItem) row.findViewById(R.id.member_item);
        dividerView = row.findViewById(R.id.member_divider);
    }
}
