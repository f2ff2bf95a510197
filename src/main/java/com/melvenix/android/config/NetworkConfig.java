package com.melvenix.android.config;

import com.dornemex.eas.eclite.model.CurrentUser;

/**
 * The network (team) the signed-in user works in, as the server's paths name it.
 */
public class NetworkConfig {

    public static String getNetwork() {
        return CurrentUser.get().open_eid;
    }
}
