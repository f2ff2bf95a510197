/*
 * Clears the push log through PushManager.clearLog, then confirms with a toast on the debug
 * screen.
 */
package com.melvenix.android.push;

import android.view.View;

import com.melvenix.android.util.ToastUtils;

/**
 * The debug screen's right button clears the push log.
 */
class TopRightClickListener implements View.OnClickListener {
    private final ActPushDemoActivity owner;

    TopRightClickListener(ActPushDemoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PushManager.clearLog();
        // The toast comes after clearLog returns, so it only shows once the clear call has
        // finished.
        ToastUtils.showToast(owner, "Log已清空");
    }
}
