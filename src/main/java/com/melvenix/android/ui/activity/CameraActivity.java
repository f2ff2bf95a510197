/*
 * Launches the system video-capture app to write a new timestamped mp4 under AppStorage.VIDEO_DIR,
 * shared with it through a FileProvider URI. It then hands the file's path and size to
 * CompleteVideoActivity. The path is kept in the saved instance state, so a recreated screen does
 * not start the capture again. The static activity field points at the live instance and is
 * cleared only by that same instance in onDestroy.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.melvenix.android.util.AppStorage;
import com.melvenix.android.util.FileOpener;

import java.io.File;

/**
 * Records a video with the device's camera, then shows it on CompleteVideoActivity, which
 * answers this screen's caller (use it) or ends both (discard). activity is the running one.
 */
public class CameraActivity extends Activity {

    public static Activity activity;

    private File video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // On recreate the capture is already running, so restoring the path lets onActivityResult
        // check the same file.
        if (savedInstanceState != null && savedInstanceState.getString("video") != null) {
            video = new File(savedInstanceState.getString("video"));
            return;
        }
        new File(AppStorage.VIDEO_DIR).mkdirs();
        video = new File(AppStorage.VIDEO_DIR, "VID_" + System.currentTimeMillis() + ".mp4");
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, FileOpener.AUTHORITY, video));
        // The write grant on the URI lets the camera app write into this app's file.
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (video != null) {
            outState.putString("video", video.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a camera app that reports OK without writing the file, ends this
        // screen with no result.
        if (resultCode != RESULT_OK || !video.exists()) {
            finish();
            return;
        }
        Intent intent = new Intent(this, CompleteVideoActivity.class);
        intent.putExtra("THE_PATH_OF_VIDEO", video.getAbsolutePath());
        intent.putExtra("THE_SIZE_OF_VIDEO", AppStorage.getFileSize(video.getAbsolutePath()));
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static field, so it is cleared only while
        // it still points at this instance.
        if (activity == this) {
            activity = null;
        }
    }
}
