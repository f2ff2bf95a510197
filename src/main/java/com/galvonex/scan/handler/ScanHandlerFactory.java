/*
 * Two factories wrap the input in a ScanHandler, and process() handles it. fromQrResult handles
 * the text at once on the calling thread. fromImage decodes the file on NetworkEngine's worker
 * through CameraScanController.decode and posts the outcome back before handling it. handle()
 * picks one outcome in priority order: a caller that wants the code, then a web address, then a
 * dialog showing the text. Its success codes 0, 1 and 2 match those that ScanCallback describes.
 */
package com.galvonex.scan.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.WebViewActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetworkEngine;
import com.galvonex.qrcode.QrScanResult;
import com.galvonex.qrcode.scanner.CameraScanController;
import com.galvonex.scan.callback.ScanCallback;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;

/**
 * Handles a scanned code: a caller that asked for a code (fromTypeKey set) gets it back as the
 * result "qrcode_result"; a web address opens in the app's web page; other text is shown.
 */
public class ScanHandlerFactory {

    /** A scanned code, or an image to read one from, ready to be handled. */
    public interface ScanHandler {
        void process(ScanCallback callback);
    }

    /**
     * The text is read from result only when process() runs, not when the handler is created.
     */
    public static ScanHandler fromQrResult(final Activity activity, final QrScanResult result, final String fromTypeKey) {
        return new ScanHandler() {
            @Override
            public void process(ScanCallback callback) {
                handle(activity, result.getText(), fromTypeKey, callback);
            }
        };
    }

    /**
     * Reads a QR code from the image file off the main thread, then handles it.
     */
    public static ScanHandler fromImage(final Activity activity, final String path, final String fromTypeKey) {
        return new ScanHandler() {
            @Override
            public void process(final ScanCallback callback) {
                NetworkEngine.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The file read and the zxing decode run on the worker. Only the callback
                        // work is posted back.
                        final Result result = read(path);
                        NetworkEngine.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // null covers both a file that cannot be decoded as an image and
                                // an image in which no code was found.
                                if (result == null) {
                                    callback.onFailure("未识别到二维码");
                                } else {
                                    handle(activity, result.getText(), fromTypeKey, callback);
                                }
                            }
                        });
                    }
                });
            }
        };
    }

    private static Result read(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Row-major ARGB pixels, with the stride equal to the bitmap width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Whatever CameraScanController.decode returns is passed through; a null counts as no code
        // found.
        return CameraScanController.decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels), null);
    }

    static void handle(Activity activity, String text, String fromTypeKey, final ScanCallback callback) {
        // Only emptiness of fromTypeKey matters, not its value. With any non-empty key, even a web
        // address goes back to the caller instead of being opened.
        if (StringUtils.isNotEmpty(fromTypeKey)) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("qrcode_result", text));
            // finish() only asks for the activity to close, so the callback below still runs
            // afterwards.
            activity.finish();
            callback.onSuccess(0, text);
        } else if (text.matches("(?i)https?://\\S+")) {
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", text));
            callback.onSuccess(1, text);
        } else {
            // onContinue fires only when the dialog's button is tapped. onSuccess(2) below is
            // reported straight away, before any tap.
            DialogUtils.showAlert(activity, "扫描结果", text, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onContinue();
                }
            });
            callback.onSuccess(2, text);
        }
    }
}
