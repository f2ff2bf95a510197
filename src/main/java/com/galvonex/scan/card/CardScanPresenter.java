/*
 * Turns a camera capture into a JPEG in the app's cache directory and passes its path on.
 * recognizeCard is also the entry for a path that comes from elsewhere, such as the album. The
 * path goes into an Intent along with fromType. If this screen was started for a result, that
 * Intent becomes its result. Otherwise it launches the add-by-card screen by class name. Either
 * way the tip stops blinking and the activity finishes.
 */
package com.galvonex.scan.card;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.scan.card.view.ScanViewCallback;
import com.google.zxing.camera.CameraManager;
import com.melvenix.android.ui.view.CardViewfinderView;
import com.melvenix.android.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Card capture: takes the card's picture and hands it on, to the caller that asked for it, or
 * else to the screen that adds a contact from a card.
 */
public class CardScanPresenter {

    private final CameraManager cameraManager;
    private final Activity activity;
    private final ScanViewCallback view;
    /**
     * Passed through unchanged as the "from_type" extra of the outgoing Intent.
     */
    private final int fromType;

    public CardScanPresenter(CameraManager cameraManager, Activity activity, ScanViewCallback view,
                             CardViewfinderView viewfinder, int fromType) {
        this.cameraManager = cameraManager;
        this.activity = activity;
        this.view = view;
        this.fromType = fromType;
    }

    public void startTipBlink() {
        view.startBlinkAnimation();
    }

    public void stopTipBlink() {
        view.stopBlinkAnimation();
    }

    public void takePicture() {
        cameraManager.takePicture(new CameraManager.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                // The capture time in milliseconds names the file, so successive captures, such as
                // card_<ms>.jpg, do not overwrite one another.
                File card = new File(activity.getCacheDir(), "card_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(card)) {
                    out.write(jpeg);
                } catch (Exception e) {
                    ToastUtils.showToast(activity, "名片拍摄失败");
                    // A failed write ends here, with only a toast. No path is handed on and the
                    // screen stays open.
                    return;
                }
                recognizeCard(card.getPath(), true);
            }
        });
    }

    /**
     * The card picture (taken, or picked from the album) goes on for recognition.
     */
    public void recognizeCard(String path, boolean fromCamera) {
        // A null or empty path does nothing: the tip keeps blinking and the screen stays open.
        if (path == null || path.isEmpty()) {
            return;
        }
        stopTipBlink();
        Intent card = new Intent().putExtra("img_path", path).putExtra("from_type", fromType);
        // getCallingActivity is non-null only when this activity was started with
        // startActivityForResult, so only then can a result reach a caller.
        if (activity.getCallingActivity() != null) {
            activity.setResult(Activity.RESULT_OK, card);
        } else {
            activity.startActivity(card.setClassName(activity, "com.galvonex.ui.activity.AddExtFriendByCardActivity"));
        }
        // Runs after both branches, so the capture screen always closes once a path has been
        // handed on.
        activity.finish();
    }
}
