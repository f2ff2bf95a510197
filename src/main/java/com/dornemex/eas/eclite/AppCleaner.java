package com.dornemex.eas.eclite;

import com.dornemex.eas.eclite.ui.image.tools.ImageTools;

/**
 * Frees what a closing screen held: the decoded images.
 */
public class AppCleaner {

    public static void onDestroy() {
        ImageTools.clearCache();
    }
}
