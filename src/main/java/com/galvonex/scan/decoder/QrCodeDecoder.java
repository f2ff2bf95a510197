/*
 * Each factory sets up one input: a file path, a bitmap together with its callback, or text
 * together with a context. start() calls onStart first. If a context was set, it acts on the text
 * at once on the calling thread. Otherwise it reads the picture on NetworkEngine's worker and
 * posts the outcome back with NetworkEngine.post. fromFile and fromText leave callback unset, so
 * they must be run through decode(callback). scanImage sets the callback, so start() can be called
 * directly.
 */
package com.galvonex.scan.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvonex.network.NetworkEngine;
import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.DecodeCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvenix.android.util.UrlOpener;

/**
 * Reads QR codes from pictures (with zxing), off the main thread; or acts on a code's text: a
 * web address opens in the light-app page.
 */
public class QrCodeDecoder {

    /**
     * The only result type this class reports on success, for both text and pictures.
     */
    public static final int RESULT_QRCODE = 0;

    private Bitmap bitmap;
    private String path;
    private String text;
    private Context context;
    private DecodeCallback callback;

    public static QrCodeDecoder fromFile(String path) {
        QrCodeDecoder decoder = new QrCodeDecoder();
        decoder.path = path;
        return decoder;
    }

    public static QrCodeDecoder fromText(Context context, String text) {
        QrCodeDecoder decoder = new QrCodeDecoder();
        decoder.context = context;
        decoder.text = text;
        return decoder;
    }

    public static QrCodeDecoder scanImage(Bitmap bitmap, DecodeCallback callback) {
        QrCodeDecoder decoder = new QrCodeDecoder();
        decoder.bitmap = bitmap;
        decoder.callback = callback;
        return decoder;
    }

    public void decode(DecodeCallback callback) {
        this.callback = callback;
        start();
    }

    /**
     * Returns this for chaining. callback must already be non-null, because onStart is called
     * before anything else.
     */
    public QrCodeDecoder start() {
        callback.onStart();
        // Only fromText sets context, so this check picks the text mode over the picture mode.
        if (context != null) {
            if (text.startsWith("http://") || text.startsWith("https://")) {
                UrlOpener.openUrl(context, text, null);
                callback.onSuccess(RESULT_QRCODE, new QrCodeResult(text));
            } else {
                callback.onFailed("无法识别的二维码");
            }
            return this;
        }
        NetworkEngine.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String found = read();
                NetworkEngine.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null) {
                            callback.onSuccess(RESULT_QRCODE, new QrCodeResult(found));
                        } else {
                            callback.onFailed("未发现二维码");
                        }
                    }
                });
            }
        });
        return this;
    }

    private String read() {
        // path wins over bitmap. A file that BitmapFactory cannot decode gives null, which reaches
        // the callback as the "未发现二维码" failure.
        Bitmap picture = path != null ? BitmapFactory.decodeFile(path) : bitmap;
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One ARGB int per pixel, row by row with a stride of width; for example, 640×480 gives
        // 307200 ints.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // Any exception zxing throws, such as finding no code, becomes null, so the worker
            // never lets a decode error escape.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
