package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.ui.utils.LogHelper;

/**
 * The light apps known on this device.
 */
class LightAppUtils {

    /**
     * Looks the app up among the cached ones (none are cached on this device).
     */
    static void QueryAppCache(String appId) {
        LogHelper.d("LightAppUtils", "no cached app " + appId);
    }
}
