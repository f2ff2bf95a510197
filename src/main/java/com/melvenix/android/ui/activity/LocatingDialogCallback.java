/*
 * Cancel listener for the locating progress dialog on the check-point map; cancelling the dialog
 * stops the location request.
 */
package com.melvenix.android.ui.activity;

import android.content.DialogInterface;

/**
 * Cancelling the "locating" dialog stops locating.
 */
class LocatingDialogCallback implements DialogInterface.OnCancelListener {

    private final MobileSetCheckPointMapActivity owner;

    LocatingDialogCallback(MobileSetCheckPointMapActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.stopLocation();
    }
}
