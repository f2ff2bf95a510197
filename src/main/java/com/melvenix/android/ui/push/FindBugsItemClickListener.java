/*
 * Opens the system app-details screen for the package at the tapped row.
 */
package com.melvenix.android.ui.push;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an installed app opens its page in the system settings.
 */
class FindBugsItemClickListener implements AdapterView.OnItemClickListener {

    private final FindBugsResultActivity owner;

    FindBugsItemClickListener(FindBugsResultActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes owner.allApps, so the list must show those packages in that
        // order; the URI is "package:" plus the name.
        owner.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + owner.allApps.get(position))));
    }
}
