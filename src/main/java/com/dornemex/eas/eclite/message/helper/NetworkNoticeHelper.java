package com.dornemex.eas.eclite.message.helper;

import com.melvenix.android.util.ActivityNavigator;

/**
 * A pushed notice that a contact's team (network) changed at the given time.
 */
public class NetworkNoticeHelper {
    private final String updateTime;

    public NetworkNoticeHelper(String updateTime) {
        this.updateTime = updateTime;
    }

    public void handleNotice(String time) {
        ActivityNavigator.onServerChanged("userNetworkChange", time != null ? time : updateTime);
    }
}
