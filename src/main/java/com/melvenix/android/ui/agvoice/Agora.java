package com.melvenix.android.ui.agvoice;

/**
 * The voice-meeting engine's entry.
 */
public class Agora {

    /**
     * Whether this device can hold voice meetings (it needs a microphone).
     */
    public static boolean isSupport() {
        return com.dornemex.eas.eclite.ui.utils.AppContextHolder.getContext().getPackageManager()
                .hasSystemFeature("android.hardware.microphone");
    }
}
