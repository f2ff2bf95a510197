package io.galtalio.media.video;

import android.view.SurfaceView;

/**
 * Holds the view the local camera picture is shown in (null: none).
 */
public class ViERenderer {
    private static SurfaceView localView;

    public static void setLocalView(SurfaceView view, float top, float left, float right, float bottom) {
        localView = view;
    }
}
