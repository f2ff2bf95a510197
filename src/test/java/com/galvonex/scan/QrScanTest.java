/*
 * Robolectric tests of the QR scanning screens, run with native graphics so that real bitmaps can
 * be drawn, written and decoded. qr draws a code. png writes a bitmap as a cache file when a
 * picture must come from the album, and CameraManager.pointAt puts a bitmap before the camera.
 * pick answers the album request that a screen has just started with one chosen image.
 * shownThenPointAt checks the dialog a scan raised, then changes the camera's code before closing
 * that dialog, so the next scan reads the new code. setUp starts the server before each test.
 */
package com.galvonex.scan;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.preview.QrCodeCameraPreviewActivity;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.SetCompanyActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    /** A QR code of the text, as zxing core encodes it. */
    public static Bitmap qr(String text) throws Exception {
        // The matrix is requested at 240 by 240 with UTF-8 as the character set, so the Chinese
        // test texts survive encoding. The size must match the bitmap below, because every pixel
        // is read from the matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Set modules become opaque black and all other pixels opaque white, giving a dark
                // code on a light ground.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a lossless PNG into the app's cache directory under the given name,
     * replacing any earlier file of that name. It returns the file so that its path can be handed
     * to a screen.
     */
    public static File png(Bitmap bitmap, String name) throws Exception {
        File file = new File(TestApp.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void pick(Activity screen, File picture) {
        // Takes the activity the screen started for a result, which must be the multi-image
        // chooser. It then answers with RESULT_OK and a one-item result list, as the chooser
        // would.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageChooseActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<ImageItem> result = new ArrayList<>();
        result.add(new ImageItem(picture.getPath()));
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("result", result));
        // Clearing the started activities means the assertions that follow see only what the
        // screen starts after it reads the picture.
        shadowOf(TestApp.app()).clearNextStartedActivities();
    }

    @Test
    public void aQrCodeInAnAlbumPictureIsReadAndItsAddressOpens() throws Exception {
        QrCodeCameraPreviewActivity screen = TestApp.start(QrCodeCameraPreviewActivity.class);
        // The preview surface's callback is called by hand with the view's holder, so the screen
        // goes on as if its surface had appeared. The torch checks follow it.
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());
        TestApp.click(screen, R.id.iv_qrcode_light_open);
        assertTrue(CameraManager.get().isTorchOn());
        assertEquals("轻触关闭", ((TextView) screen.findViewById(R.id.tv_qrcode_light_text)).getText().toString());

        // btn_right opens the album. The address decoded from the chosen picture must start
        // WebViewActivity with that address as url.
        TestApp.click(screen, R.id.btn_right);
        pick(screen, png(qr("https://www.melvenix.com/invite?eid=10001"), "invite.png"));
        waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        Intent web = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.melvenix.com/invite?eid=10001", web.getStringExtra("url"));

        TestApp.click(screen, R.id.btn_right);
        // An all-white picture holds no code, so the screen is expected to report with a toast
        // that it found none.
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        pick(screen, png(blank, "blank.png"));
        waitFor(() -> "未识别到二维码".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The camera's code shows its text; the camera points at the next code as the text is closed. */
    private static void shownThenPointAt(String text, String next) throws Exception {
        // Runs the main looper 200 ms forward so that the decode result reaches the UI and its
        // dialog is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text, shadowOf(shown).getMessage().toString());
        // The next code is placed before the camera before the positive button is pressed.
        // Whatever the screen scans after the dialog closes therefore reads the new code.
        CameraManager.pointAt(qr(next));
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void theNoTeamPagesScanShowsTheCamerasTextThenOpensTheNextCodesAddress() throws Exception {
        // The code is before the camera before the scan page is opened from the company-setting
        // screen. Its text is not an address, so it is expected to be shown in a dialog.
        CameraManager.pointAt(qr("会议室B 签到码"));
        TestApp.click(TestApp.start(SetCompanyActivity.class), R.id.set_company_rl_sweep);
        QrCodeCameraPreviewActivity screen = (QrCodeCameraPreviewActivity) TestApp.follow();
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());
        shownThenPointAt("会议室B 签到码", "https://www.melvenix.com/invite?eid=10002");
        // The second code is an address, so after the dialog closes the scan opens it, and the
        // next started activity carries it as url.
        assertEquals("https://www.melvenix.com/invite?eid=10002", shadowOf(TestApp.app()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theCameraReadsACodeShowsItsTextAndScansOnOrHandsTheCodeToItsCaller() throws Exception {
        // Camera permission is granted first, so the screen does not ask for it. setup runs the
        // activity through create, start and resume.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager.pointAt(qr("会议室A 签到码 2024"));
        ActivityController<CameraFetureBizActivity> screen = Robolectric.buildActivity(CameraFetureBizActivity.class).setup();
        // Closing the first dialog lets the camera read the second code. Its text is checked in
        // the newest dialog on the next line.
        shownThenPointAt("会议室A 签到码 2024", "下一位");
        assertEquals("下一位", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Pausing the first screen stops its scanning before a second instance starts.
        screen.pause();

        CameraManager.pointAt(qr("CODE-42"));
        // Started with the web type key, the screen is expected not to show the text. Instead it
        // returns the text as qrcode_result and finishes.
        CameraFetureBizActivity asked = TestApp.start(CameraFetureBizActivity.class,
                new Intent().putExtra("intent_is_from_type_key", "web"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(asked.isFinishing());
        assertEquals("CODE-42", shadowOf(asked).getResultIntent().getStringExtra("qrcode_result"));
    }

    @Test
    public void cardModeTakesTheCardsPictureAndHandsItOnAndNoCameraPermissionClosesTheScreen() throws Exception {
        // With showCamcard set to 1 in the settings and mode_tag 1 in the intent, the screen is
        // expected in card mode. In that mode the capture button is visible and the torch row is
        // gone.
        TestApp.app().getSharedPreferences("melvenix_settings", 0).edit().putInt("showCamcard", 1).commit();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.CAMERA);
        Bitmap card = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        card.eraseColor(0xFFEEEEEE);
        // A plain light-grey bitmap with no code is put before the camera. Capturing must still
        // write a non-empty picture file.
        CameraManager.pointAt(card);
        CameraFetureBizActivity screen = TestApp.start(CameraFetureBizActivity.class, new Intent().putExtra("mode_tag", 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_capture).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_light).getVisibility());
        TestApp.click(screen, R.id.btn_capture);
        // Capturing starts AddExtFriendByCardActivity with img_path pointing to the written file,
        // and the scan screen finishes.
        Intent next = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals("com.galvonex.ui.activity.AddExtFriendByCardActivity", next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("img_path")).length() > 0);
        assertTrue(screen.isFinishing());

        CameraFetureBizActivity album = TestApp.start(CameraFetureBizActivity.class, new Intent().putExtra("mode_tag", 1));
        // In card mode the album route passes the chosen image's original path on unchanged as
        // img_path.
        TestApp.click(album, R.id.btn_right);
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(png(card, "card.png").getPath()));
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", picked));
        assertEquals(picked.get(0).getOriginalUrl(), shadowOf(TestApp.app()).getNextStartedActivity().getStringExtra("img_path"));

        // With camera permission denied, the screen is expected to request it with code 1003.
        shadowOf(TestApp.app()).denyPermissions(Manifest.permission.CAMERA);
        CameraFetureBizActivity denied = TestApp.start(CameraFetureBizActivity.class);
        assertEquals(1003, shadowOf(denied).getLastRequestedPermission().requestCode);
        // The denial is delivered by calling the callback directly with that same code. The screen
        // must then show a toast and finish.
        denied.onRequestPermissionsResult(1003, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("没有相机权限，无法扫描", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
    }
}
