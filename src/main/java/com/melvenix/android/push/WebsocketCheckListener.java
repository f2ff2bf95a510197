package com.melvenix.android.push;

import android.widget.RadioGroup;

import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.client.R;

/**
 * Choosing a push mode on the debug screen keeps it and, when it changed, connects anew.
 */
class WebsocketCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final ActPushDemoActivity owner;

    WebsocketCheckListener(ActPushDemoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int mode = checkedId == R.id.websocket_group_only_websocket ? 1 : checkedId == R.id.websocket_group_2 ? 2 : 0;
        if (mode != EnvConfig.getPushMode()) {
            EnvConfig.setPushMode(mode);
            PushManager.userLogout();
            PushManager.userLogin();
        }
    }
}
