/*
 * Plays one video file full screen and closes when it ends, when the user taps the video or back
 * button, or when the back key is pressed. initViews registers this activity as the surface
 * callback. When the surface exists, surfaceCreated builds and synchronously prepares a
 * MediaPlayer from the "source" extra, shows the duration and file size, starts playback and
 * begins a per-second countdown on the main-thread handler. surfaceDestroyed stops the countdown
 * and releases the player. While resumed, the activity also receives screenshot events and uploads
 * them depending on the network.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.helper.EventBus;
import com.melvenix.android.ui.helper.EventBus.ScreenshotListener;
import com.melvenix.android.ui.helper.ScreenshotUploader;
import com.melvenix.android.util.AppStorage;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayVideoActivity extends Activity implements Callback,
        ScreenshotListener {

    ImageView backButton;
    SurfaceView mSurfaceView;
    TextView sizeText;
    TextView timeText;
    private String videoSource;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Last text written by the countdown task.
     */
    private String countdownText = "";
    boolean ready = true;
    boolean prepared = false;

    /**
     * Created with the activity on the main thread, so the countdown task posted here runs on the
     * UI thread and can touch timeText.
     */
    Handler handler = new Handler();
    CountdownTask countdownTask = new CountdownTask();
    /**
     * Whole seconds left in the countdown. It is set from the player's duration and decremented
     * once per tick.
     */
    int count = 0;
    RelativeLayout surfaceLayout;
    RelativeLayout acLayout;

    public void initViews() {
        sizeText = (TextView) findViewById(R.id.size_text);
        timeText = (TextView) findViewById(R.id.time_text);
        backButton = (ImageView) findViewById(R.id.back_to_timeline);

        mSurfaceView = (SurfaceView) findViewById(R.id.play_surfaceView);
        surfaceLayout = (RelativeLayout) findViewById(R.id.surface_layout);
        acLayout = (RelativeLayout) findViewById(R.id.ac_layout);
        // The callback is registered before the surface exists; playback only starts once
        // surfaceCreated fires.
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Fixes the surface buffer at 240x320 whatever size the view is laid out at.
        mSurfaceHolder.setFixedSize(240, 320);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        videoSource = getIntent().getStringExtra("source");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_play_video);
        initViews();
        mSurfaceView.setOnClickListener(new AcOnClickListener());
        backButton.setOnClickListener(new AcOnClickListener());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Used for both the video surface and the back image, so a tap on either closes the player.
     */
    class AcOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so screenshot events reach this screen only while
        // it is in the foreground.
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
    }

    /**
     * Nulling the field after release makes repeated calls harmless and stops later code from
     * using a released player.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void screenshot(final String path) {

        // On Wi-Fi the screenshot uploads at once. On mobile data a dialog lets the user choose to
        // upload anyway. With no network nothing happens.
        if (NetworkInfoHelper.isWifiConnected()) {
            // The list is typed as Object and holds just the screenshot path string.
            List<Object> fileBeans = new ArrayList<Object>();
            fileBeans.add(path);
            ScreenshotUploader.getInstance().upload(fileBeans, false, true, null);
        } else if (NetworkInfoHelper.isMobileConnected()) {
            Dialog dialog = DialogUtils.createDialog(this, null,
                    getString(R.string.setting_auto_upload_screenshot_tip_content),
                    getString(R.string.setting_auto_upload_screenshot_tip_btn_left), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.setting_auto_upload_screenshot_tip_btn_right), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<Object> fileBeans = new ArrayList<Object>();
                            fileBeans.add(path);
                            ScreenshotUploader.getInstance().upload(fileBeans, false, true, null);
                            dialog.dismiss();
                        }
                    }, false, false);
            dialog.show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is made each time the surface is created, because surfaceDestroyed releases
        // the previous one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Failures here are logged and the screen closes without starting the player.
        prepared = false;
        try {
            mediaPlayer.setDataSource(videoSource);
            mediaPlayer.setDisplay(mSurfaceHolder);
            // prepare() is synchronous and does not return until the source is ready or has
            // failed.
            mediaPlayer.prepare();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If any of the three exceptions was caught, the screen closes and nothing after this
        // point runs, so the labels and countdown are never set up.
        if (!prepared) {
            finish();
            return;
        }
        String time = AppStorage.getDurationText(mediaPlayer, videoSource);
        String size = AppStorage.getFileSize(videoSource);
        timeText.setText(time);
        sizeText.setText(size);
        // The duration is in milliseconds and integer division drops the remainder, e.g. 12500 ms
        // gives 12.
        count = mediaPlayer.getDuration() / 1000;
        try {
            mediaPlayer.start();
            // The first tick runs as soon as the handler gets to it and overwrites the duration
            // text just set in timeText.
            handler.post(countdownTask);

        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The countdown reposts itself forever, so it has to be removed here or it would keep
        // running after the surface is gone.
        handler.removeCallbacks(countdownTask);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        releasePlayer();
    }

    /**
     * Each tick shows the current count and then decrements it. From 12 it shows "0:12", then
     * "0:11", and so on; below ten it pads, e.g. 5 gives "0:05". At 0 it shows "0:00" and keeps
     * rescheduling itself every 1000 ms.
     */
    class CountdownTask implements Runnable {
        @Override
        public void run() {
            if (count >= 10) {
                countdownText = "0:" + count--;
            } else if (count > 0) {
                countdownText = "0:0" + count--;
            } else {
                countdownText = "0:00";
            }
            timeText.setText(countdownText);
            handler.postDelayed(countdownTask, 1000);
        }
    }

}
