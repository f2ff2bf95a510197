package com.melvenix.android.data.prefs;

/**
 * Features switched on for this device, on the app's settings store.
 */
public class FeaturePrefs extends AppSettings {

    /** Light apps open in the hybrid app container instead of the light-app page. */
    public static boolean isHybridAppEnabled() {
        return getInstance().getBoolean("feature_hybrid_app");
    }

    /** Light apps may open a debug address set for them (DebugUrlPrefs). */
    public static boolean isDebugUrlEnabled() {
        return getInstance().getBoolean("feature_debug_url");
    }
}
