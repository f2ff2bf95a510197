package io.galtalio.voiceengine;

import android.view.SurfaceView;

/**
 * A view to render video in and the part of it used, as fractions of its size.
 */
public class VideoCanvas {
    public SurfaceView view;
    public float top, left, right, bottom;

    public VideoCanvas(SurfaceView view, float top, float left, float right, float bottom) {
        this.view = view;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }
}
