/*
 * Shows an alert with the push log from PushManager.getLog on each tap, so entries logged after it
 * opens need another tap to appear.
 */
package com.melvenix.android.push;

import android.view.View;

import com.dornemex.eas.eclite.support.dialog.DialogUtils;

/**
 * Tapping the debug screen's title shows the push log.
 */
class TitleClickListener implements View.OnClickListener {
    private final ActPushDemoActivity owner;

    TitleClickListener(ActPushDemoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showAlert(owner, "Log", PushManager.getLog(), "确定", null);
    }
}
