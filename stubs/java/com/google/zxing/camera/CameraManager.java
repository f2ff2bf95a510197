package com.google.zxing.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the app's obfuscated zxing camera manager, a device: a camera pointed at a scene
 * (a picture the host sets with pointAt). Preview frames are the scene's luminance, pictures a
 * JPEG of it; frames come one at a time on request, 100 ms apart.
 */
public class CameraManager {

    /** A preview frame: luminance bytes, width x height. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] luminance, int width, int height);
    }

    /** A picture taken, as JPEG. */
    public interface PictureCallback {
        void onPictureTaken(byte[] jpeg);
    }

    private static CameraManager instance;
    private static Bitmap scene;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraConfigurationManager config;
    private boolean open;
    private boolean previewing;
    private boolean torch;
    private float zoom = 1f;
    private PreviewCallback previewCallback;

    public static synchronized void init(Context context, CameraConfigurationManager config, int rotation) {
        get().config = config;
    }

    public static synchronized CameraManager get() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /** What the camera sees from now on; null: nothing in view. */
    public static void pointAt(Bitmap picture) {
        scene = picture;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("no preview surface");
        }
        open = true;
    }

    public void closeDriver() {
        open = false;
        previewing = false;
        torch = false;
    }

    public boolean isOpen() {
        return open;
    }

    public void startPreview() {
        if (!open) {
            throw new IllegalStateException("camera not open");
        }
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    /** Focusing is immediate here. */
    public void requestAutoFocus() {
    }

    public void setPreviewCallback(PreviewCallback callback) {
        previewCallback = callback;
    }

    /** The next preview frame goes to the preview callback, if the camera is previewing. */
    public void requestPreviewFrame() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap seen = scene;
                PreviewCallback callback = previewCallback;
                if (previewing && seen != null && callback != null) {
                    callback.onPreviewFrame(luminance(seen), seen.getWidth(), seen.getHeight());
                }
            }
        }, 100);
    }

    public void takePicture(final PictureCallback callback) {
        if (!previewing) {
            throw new IllegalStateException("camera not previewing");
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (scene != null) {
            scene.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        callback.onPictureTaken(jpeg.toByteArray());
    }

    public void setTorch(boolean on) {
        if (!open) {
            throw new IllegalStateException("camera not open");
        }
        torch = on;
    }

    public boolean isTorchOn() {
        return torch;
    }

    /** Sets the zoom, kept between 1x and 4x, and returns the zoom applied. */
    public float setZoom(float value) {
        zoom = Math.max(1f, Math.min(4f, value));
        return zoom;
    }

    /** The square in the middle of the screen where codes are looked for. */
    public Rect getPreviewFramingRect() {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        int side = Math.min(screen.widthPixels, screen.heightPixels) * 5 / 8;
        int left = (screen.widthPixels - side) / 2;
        int top = (screen.heightPixels - side) / 3;
        return new Rect(left, top, left + side, top + side);
    }

    private static byte[] luminance(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        byte[] y = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            y[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        return y;
    }
}
