/*
 * Opens the shared zxing CameraManager on a preview surface, then asks for preview frames one at a
 * time and decodes each until a code is found, which goes to the listener once. opened tracks the
 * camera, scanning whether frames are decoded, and presenterReady whether initPresenter has run.
 * resume asks for permission while the camera is closed, openCamera follows a granted permission,
 * and pause closes the camera so the next resume asks again.
 */
package com.galvonex.qrcode.scanner;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.qrcode.QrScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraConfigurationManager;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the camera of a scan screen and reads codes from its preview frames while scanning.
 * type "qrcode" (or none) reads QR codes only, any other type every format zxing knows.
 */
public class CameraScanController implements CameraManager.PreviewCallback {

    private final Activity activity;
    private final SurfaceView preview;
    private final ScanResultListener listener;
    private final String type;
    private boolean opened;
    private boolean presenterReady;
    /**
     * Starts true, so the first successful openCamera begins scanning at once.
     */
    private boolean scanning = true;

    public CameraScanController(Activity activity, SurfaceView preview, View foreground, ImageView scanBar,
                                ScanResultListener listener, String type) {
        this.activity = activity;
        this.preview = preview;
        this.listener = listener;
        this.type = type;
    }

    /**
     * Reads a code from an image's luminance; null when there is none.
     */
    public static Result decode(LuminanceSource source, String type) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // For type null or qrcode only QR_CODE is tried; without this hint MultiFormatReader tries
        // all the formats it supports.
        if (type == null || "qrcode".equals(type)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        // A frame without a code makes zxing throw; that and any other failure become null.
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            return null;
        }
    }

    public CameraManager getCameraManager() {
        return CameraManager.get();
    }

    /**
     * Opens the camera once the user allowed it; a camera that fails is reported.
     */
    public void openCamera() {
        CameraManager.init(activity, new CameraConfigurationManager(activity, type), 0);
        try {
            CameraManager.get().openDriver(preview.getHolder());
            CameraManager.get().startPreview();
        } catch (Exception e) {
            // The driver is closed and opened stays false, so no frames are requested and the next
            // resume asks for permission again.
            CameraManager.get().closeDriver();
            listener.showCameraError();
            return;
        }
        opened = true;
        // presenterReady is never cleared, so initPresenter runs only on the first successful
        // open, not after a pause and reopen.
        if (!presenterReady) {
            presenterReady = true;
            listener.initPresenter();
        }
        if (scanning) {
            requestFrame();
        }
    }

    public void resume() {
        if (!opened) {
            listener.requestCameraPermission();
        }
    }

    public void pause() {
        if (opened) {
            // Preview stops before the driver closes; clearing opened makes late frames be
            // ignored.
            CameraManager.get().stopPreview();
            CameraManager.get().closeDriver();
            opened = false;
        }
    }

    public void startScan() {
        scanning = true;
        if (opened) {
            requestFrame();
        }
    }

    public void restartScan() {
        startScan();
    }

    public void stopScan() {
        scanning = false;
    }

    public void setTorch(boolean on) {
        CameraManager.get().setTorch(on);
    }

    public float setZoom(float zoom) {
        return CameraManager.get().setZoom(zoom);
    }

    private void requestFrame() {
        CameraManager.get().setPreviewCallback(this);
        CameraManager.get().requestPreviewFrame();
    }

    @Override
    public void onPreviewFrame(byte[] luminance, int width, int height) {
        // Frames that arrive after stopScan or pause are dropped without asking for another.
        if (!scanning || !opened) {
            return;
        }
        Result result = decode(new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false), type);
        if (result == null) {
            // No code in this frame: ask for the next one, keeping the loop going.
            requestFrame();
        } else {
            // Scanning is cleared before the listener runs, so one code is reported once;
            // startScan or restartScan resumes the loop.
            scanning = false;
            listener.recognizeQrCode(new QrScanResult(result.getText(), result.getBarcodeFormat().name()));
        }
    }
}
