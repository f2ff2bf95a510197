/*
 * Robolectric tests for video playback, screenshot upload and the record-then-review flow. The
 * video helper writes a real file and registers its duration with ShadowMediaPlayer, so the player
 * screens can read a length and a size without a real decoder. Playback tests call surfaceCreated
 * themselves, because no surface is ever created under Robolectric, and advance the main looper to
 * drive the countdown. The recording tests intercept the camera's capture intent, create the file
 * at its output path and feed back a result to reach the review screen.
 */
package com.melvenix.android.ui.activity;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.AppStorage;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    /** A 12-second video of 64K, as the device's player knows it. */
    private static File video(File file) throws Exception {
        // The file is 65,536 zero bytes, which the screens show as "64K" (65536 / 1024). The
        // registered media info gives a 12,000 ms duration, shown as "0:12", and no preparation
        // delay.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[65536]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        return file;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aVideoPlaysWithItsCountdownAndClosesAtTheEnd() throws Exception {
        File file = video(new File(AppStorage.VIDEO_DIR, "demo.mp4"));
        PlayVideoActivity play = TestApp.start(PlayVideoActivity.class,
                new Intent().putExtra("source", file.getPath()));
        // Playback starts only once the surface exists, so the test calls surfaceCreated itself.
        play.surfaceCreated(((SurfaceView) play.findViewById(R.id.play_surfaceView)).getHolder());
        TestApp.idle();
        assertEquals("0:12", text(play, R.id.time_text));
        assertEquals("64K", text(play, R.id.size_text));
        // One second of looper time moves the countdown from 0:12 to 0:11. Twelve more seconds
        // reach the end of the video, and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:11", text(play, R.id.time_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(play.isFinishing());
    }

    @Test
    public void aScreenshotOfAVideoOnMobileDataUploadsWhenTheUserAgrees() throws Exception {
        SignIn.as("13800000001", "abc123");
        // The video helper is used only to create a non-empty file for the screenshot path; the
        // registered duration plays no part here.
        File shot = video(new File(AppStorage.VIDEO_DIR, "shot.png"));
        PlayVideoActivity play = TestApp.start(PlayVideoActivity.class,
                new Intent().putExtra("source", video(new File(AppStorage.VIDEO_DIR, "demo.mp4")).getPath()));
        play.screenshot(shot.getPath());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.find("files", "fileName", "shot.png") != null;
            }
        });
    }

    @Test
    public void aVideoThePlayerCannotReadClosesTheScreen() throws Exception {
        // No file was written at this path and no media info was registered, so the player cannot
        // open it and the screen finishes.
        PlayVideoActivity play = TestApp.start(PlayVideoActivity.class,
                new Intent().putExtra("source", new File(AppStorage.VIDEO_DIR, "broken.mp4").getPath()));
        play.surfaceCreated(((SurfaceView) play.findViewById(R.id.play_surfaceView)).getHolder());
        assertTrue(play.isFinishing());
    }

    @Test
    public void aRecordedVideoIsReviewedSavedToMyFilesAndUsed() throws Exception {
        SignIn.as("13800000001", "abc123");
        CameraActivity camera = TestApp.start(CameraActivity.class);
        // CameraActivity hands recording to the system capture intent, and the test takes the
        // intent from the shadow application. The file has to exist under the output URI's last
        // path segment before the result is delivered, because the review screen reads it.
        Intent capture = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = video(new File(AppStorage.VIDEO_DIR, output.getLastPathSegment()));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);

        CompleteVideoActivity review = (CompleteVideoActivity) TestApp.follow();
        review.surfaceCreated(((SurfaceView) review.findViewById(R.id.surface_play)).getHolder());
        assertEquals("0:12", text(review, R.id.videoTime));
        assertEquals("64K", text(review, R.id.videoSize));
        TestApp.click(review, R.id.play_video);
        // Pressing play hides the play overlay.
        assertEquals(View.GONE, review.findViewById(R.id.play_video).getVisibility());

        // Saving asks for confirmation and then uploads to the user's files; the toast confirms it
        // and the store shows the file by name.
        TestApp.click(review, R.id.video_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已上传到我的文件".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.store.find("files", "fileName", file.getName()));

        // Using the video finishes both the review and the camera screens and returns the recorded
        // file's path as the result.
        TestApp.click(review, R.id.video_use);
        assertTrue(review.isFinishing());
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertEquals(file.getPath(), shadowOf(review).getResultIntent().getStringExtra("VIDEO_RETURN_RESULT"));
    }

    @Test
    public void discardingTheRecordedVideoTellsTheCallerToRetake() throws Exception {
        CameraActivity camera = TestApp.start(CameraActivity.class);
        Intent capture = shadowOf(TestApp.app()).getNextStartedActivity();
        File file = video(new File(AppStorage.VIDEO_DIR,
                ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        CompleteVideoActivity review = (CompleteVideoActivity) TestApp.follow();
        review.surfaceCreated(((SurfaceView) review.findViewById(R.id.surface_play)).getHolder());

        // Retaking after confirmation finishes both screens and returns "RETAKEN" in place of a
        // path, and the recorded file is left on disk.
        TestApp.click(review, R.id.rephotograph);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(review.isFinishing());
        assertTrue(camera.isFinishing());
        assertEquals("RETAKEN", shadowOf(camera).getResultIntent().getStringExtra("VIDEO_RETURN_RESULT"));
        assertTrue(file.exists());
    }
}
