/*
 * Reads the wired-headset plug extras from any intent it is given, without checking the action,
 * and tells the owner which route to use.
 */
package io.galtalio.voiceengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Wired headset plugged (with or without a microphone) or pulled: the engine's route follows.
 */
class HeadsetBroadcastReceiver extends BroadcastReceiver {
    private final AgoraAudio owner;

    HeadsetBroadcastReceiver(AgoraAudio owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras read as 0, so an intent without them counts as unplugged and resets the
        // route to Default. A plugged headset maps to Headset when microphone is 1 and to
        // HeadsetOnly otherwise.
        if (intent.getIntExtra("state", 0) == 1) {
            owner.notifyHeadsetEvent(intent.getIntExtra("microphone", 0) == 1
                    ? AgoraAudio.AudioOutputRouting.Headset : AgoraAudio.AudioOutputRouting.HeadsetOnly);
        } else {
            owner.notifyHeadsetEvent(AgoraAudio.AudioOutputRouting.Default);
        }
    }
}
