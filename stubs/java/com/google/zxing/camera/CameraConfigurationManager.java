package com.google.zxing.camera;

import android.content.Context;

/**
 * Stand-in for the camera settings of the app's obfuscated zxing camera code (a device): who
 * asked for the camera, and whether pictures are taken besides preview frames.
 */
public class CameraConfigurationManager {

    /** Set when the scan screen also captures cards, so the camera takes full pictures. */
    public static boolean pictureMode;

    final String sourceType;

    public CameraConfigurationManager(Context context, String sourceType) {
        this.sourceType = sourceType;
    }
}
