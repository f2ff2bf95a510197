package com.galvonex;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * Whether the app runs against a mixed (multi-vendor) cloud, where some services such as card
 * recognition are not offered.
 */
public class MultiCloud {

    public static boolean isMixed() {
        return AppSettings.getInstance().getBoolean("multicloud_mixed");
    }
}
