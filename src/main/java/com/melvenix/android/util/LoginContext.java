package com.melvenix.android.util;

import com.melvenix.android.data.prefs.EnvConfig;

/**
 * How the login screen was reached: from another app, and from which source.
 */
public class LoginContext {

    /** A login is waiting to be finished. */
    public static boolean pending;
    private static final LoginContext instance = new LoginContext();
    private boolean fromExternal;

    public static LoginContext getInstance() {
        return instance;
    }

    public boolean isFromExternal() {
        return fromExternal;
    }

    public void setFromExternal(boolean fromExternal) {
        this.fromExternal = fromExternal;
    }

    public void setSource(String source) {
        EnvConfig.saveLoginSource(source);
    }
}
