/*
 * A GLSurfaceView that requests an OpenGL ES 2 context when it is constructed. IsSupported lets a
 * caller check the device's GL level before creating one.
 */
package io.galtalio.media.video;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The OpenGL ES 2.0 view video is rendered in.
 */
public class ViEAndroidGLES20 extends GLSurfaceView {

    public ViEAndroidGLES20(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public static boolean IsSupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion packs the major version into the high 16 bits, so 0x20000 means 2.0.
        // Devices reporting 0x30000 (3.0) also pass.
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }
}
