/*
 * Starts a background add of the detail screen's app each time the button is tapped. owner.appInfo
 * is read at click time, not when the listener is built.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.view.View;

/**
 * The add button adds the app shown.
 */
class AddAppClickListener implements View.OnClickListener {

    private final AppDetailActivity owner;

    AddAppClickListener(AppDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.addAppInBackground(owner.appInfo);
    }
}
