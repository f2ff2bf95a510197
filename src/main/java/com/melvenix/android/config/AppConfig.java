package com.melvenix.android.config;

import android.content.Context;

import com.melvenix.android.data.prefs.NetworkInfoHelper;

/**
 * Client settings kept between runs.
 */
public class AppConfig {

    /**
     * Remembers the account last typed at login.
     */
    public static void saveAccount(Context context, String account) {
        NetworkInfoHelper.saveLastAccount(account);
    }

    public static final String EXT_ID_SUFFIX = "_ext";
    public static final String EXT_PERSON_SUFFIX = "_extperson";
    public static final String pubAccountSuffix = "_pub";

    /**
     * How long after sending a message can be withdrawn.
     */
    public static int getWithdrawMinutes() {
        return 2;
    }

    /** Incoming numbers the caller-id tip passes over: unknown and withheld callers. */
    public static final String DEFAULT_PHONE_FILTER = "-1";
    public static final String INCOMING_PHONE_FILTER = "-2";

    /** The invite card of the contacts tab is turned off. */
    public static boolean isHomepageInviteDisabled() {
        return com.melvenix.android.data.prefs.UserPrefs.getInstance().getBoolean("homepage_invite_disabled");
    }

    /** The marks (to-dos the user marked to handle later) are turned on. */
    public static boolean isMarkEnabled() {
        return com.melvenix.android.data.prefs.UserPrefs.getInstance().getBoolean("mark_enabled");
    }
}
