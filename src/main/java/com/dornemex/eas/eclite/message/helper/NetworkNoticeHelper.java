package com.dornemex.eas.eclite.message.helper;

import android.content.Context;

import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.melvenix.android.util.ActivityNavigator;

/**
 * A pushed notice that contacts joined or left the team (network) at the given time.
 */
public class NetworkNoticeHelper {
    private final String updateTime;

    public NetworkNoticeHelper(String updateTime) {
        this.updateTime = updateTime;
    }

    /** The team's colleagues are fetched anew, as for an address book change. */
    public void handleNotice(String time) {
        Context context = AppContextHolder.getContext();
        if (ActivityNavigator.needUpdateAddressBook(context, time != null ? time : updateTime)) {
            ActivityNavigator.updateAddressBook(context);
        }
    }
}
