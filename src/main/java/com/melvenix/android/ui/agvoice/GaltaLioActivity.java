/*
 * Screen that hosts a running voice meeting. It shows the voice layout, keeps the screen on, and
 * points the volume keys at the call stream. It creates an AgoraViewHolder in onCreate and
 * forwards its lifecycle callbacks to it. It also manages call-stream audio focus through one
 * shared listener. That listener mutes the local Agora stream while focus is lost for a short time
 * and unmutes it when focus returns, telling the holder each time.
 */
package com.melvenix.android.ui.agvoice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.viewholder.AgoraViewHolder;
import com.melvenix.client.R;

public class GaltaLioActivity extends MelveNixFragmentActivity {
    /**
     * Fetched again in both requestAudioFocus and abandonAudioFocus, so either may be called
     * first.
     */
    AudioManager mAm;

    /**
     * This same instance must reach abandonAudioFocus, since the system matches the release to the
     * listener that made the request.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 本地有电话
                Agora.getInstance().muteLocalAudioStream(true);
                mAgoraViewHolder.loseAudioFocus();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // 本地电话结束
                Agora.getInstance().muteLocalAudioStream(false);
                mAgoraViewHolder.getAudioFocus();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // 本地输入app

            }
        }
    };

    void abandonAudioFocus() {
        mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAm.abandonAudioFocus(afChangeListener);
    }

    /** The chat that opened the screen learns whether the user is still in the meeting ("mCallStatus" 1) or left it (0). */
    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("mCallStatus", Agora.getInstance().isJoin() ? 1 : 0));
        super.finish();
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // 这里用透明色和false
        getTitleBar().setTitleBgColorAndStyle(R.color.transparent, false, true);
        getTitleBar().setRightBtnTextColor(R.color.voicemeeting_organizer);
        getTitleBar().setLeftBtnText(getString(R.string.voicemeeting_hide));
        getTitleBar().setLeftBtnTextColor(R.color.voicemeeting_organizer);
        getTitleBar().setTopTextColor(R.color.black);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Non-OK results go only to the base class and OK results go only to the view holder,
        // never to both.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        mAgoraViewHolder.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Like every lifecycle forward here, this relies on onCreate having already created
        // mAgoraViewHolder.
        mAgoraViewHolder.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_agora_voice);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hardware volume keys then adjust STREAM_VOICE_CALL, the same stream requestAudioFocus
        // asks focus for.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        initActionBar(this);

        mAgoraViewHolder = new AgoraViewHolder(this);
        mAgoraViewHolder.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mAgoraViewHolder.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mAgoraViewHolder.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        mAgoraViewHolder.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mAgoraViewHolder.onResume();
    }

    /**
     * Returns true only when focus is granted and false when the request fails; any other result
     * code throws IllegalAccessError rather than returning.
     */
    boolean requestAudioFocus() {
        boolean status = false;
        mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int request = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);

        switch (request) {
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                status = false;
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                status = true;
                break;
            default:
                throw new IllegalAccessError("Trespass");
        }

        return status;
    }

    /**
     * Assigned in onCreate; the focus listener and the lifecycle overrides all dereference it.
     */
    private AgoraViewHolder mAgoraViewHolder;
}
