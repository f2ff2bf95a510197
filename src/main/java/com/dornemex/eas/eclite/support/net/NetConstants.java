package com.dornemex.eas.eclite.support.net;

import com.melvenix.android.data.prefs.EnvConfig;

/**
 * The server the app talks to.
 */
public class NetConstants {

    public static String serverHost = EnvConfig.getServer();
}
