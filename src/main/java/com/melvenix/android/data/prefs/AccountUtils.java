package com.melvenix.android.data.prefs;

/**
 * What the team lets its accounts do.
 */
public class AccountUtils extends AppSettings {

    /** Pages may be forwarded to chats unless the team forbids it. */
    public static boolean isForwardAllowed() {
        return !getInstance().getBoolean("forward_forbidden");
    }
}
