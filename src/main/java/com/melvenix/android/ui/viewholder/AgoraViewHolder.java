/*
 * Connects the voice-meeting screen's views to the shared Agora instance. init reads the group id
 * from the intent, titles the bar with the cached group's name and wires the mute, speaker and
 * leave controls. It joins the meeting only when the instance is not already in that group's
 * meeting. Every state change then goes through showState, which reads the flags back from Agora
 * rather than keeping its own copy. init must run after the layout is set and before any other
 * method, because showState uses the views it looks up.
 */
package com.melvenix.android.ui.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.ui.agvoice.GaltaLioActivity;
import com.melvenix.client.R;

/**
 * The voice-meeting screen's content: the group's meeting (extra groupId) is joined when the
 * screen opens, unless the user is in it already; mute, speaker and leave act on it; hiding the
 * screen keeps the meeting going.
 */
public class AgoraViewHolder implements View.OnClickListener {

    private final GaltaLioActivity activity;
    private TextView status;
    private TextView mute;
    private TextView speaker;

    public AgoraViewHolder(GaltaLioActivity activity) {
        this.activity = activity;
    }

    public void init() {
        String groupId = activity.getIntent().getStringExtra("groupId");
        Group group = Cache.loadGroup(groupId);
        // A group missing from the cache gives an empty title rather than a failure.
        activity.getTitleBar().setTopTitle(group != null ? group.groupName : "");
        status = (TextView) activity.findViewById(R.id.agora_status);
        mute = (TextView) activity.findViewById(R.id.agora_mute);
        speaker = (TextView) activity.findViewById(R.id.agora_speaker);
        mute.setOnClickListener(this);
        speaker.setOnClickListener(this);
        activity.findViewById(R.id.agora_leave).setOnClickListener(this);
        Agora agora = Agora.getInstance();
        // Joins when the instance is in no meeting or in another group's meeting. If it is already
        // in this one, the screen just shows the current state of the meeting that kept running.
        if (!agora.isJoin() || !groupId.equals(agora.getGroupId())) {
            agora.joinGroupMeeting(activity, groupId, new Runnable() {
                @Override
                public void run() {
                    // Refreshes the labels whenever joinGroupMeeting runs this callback.
                    showState();
                }
            });
        }
        // Also runs straight away, so the status shows the joining text until Agora reports that
        // it has joined.
        showState();
    }

    private void showState() {
        Agora agora = Agora.getInstance();
        // Joining takes priority: before joining, the status says joining whatever the mute flag
        // is. Once joined, it shows muted or talking.
        status.setText(!agora.isJoin() ? R.string.voicemeeting_joining
                : agora.isMuted() ? R.string.voicemeeting_muted : R.string.voicemeeting_talking);
        mute.setSelected(agora.isMuted());
        mute.setText(agora.isMuted() ? R.string.voicemeeting_unmute : R.string.voicemeeting_mute);
        speaker.setSelected(agora.isSpeaker());
    }

    @Override
    public void onClick(View v) {
        Agora agora = Agora.getInstance();
        switch (v.getId()) {
            case R.id.agora_mute:
                // Each press flips the value Agora currently holds, not a copy kept in this class.
                agora.muteLocalAudioStream(!agora.isMuted());
                break;
            case R.id.agora_speaker:
                agora.setSpeaker(!agora.isSpeaker());
                break;
            case R.id.agora_leave:
                agora.leaveChannel();
                activity.finish();
                // Returns before showState, so the finishing screen's labels are not refreshed
                // after leaving.
                return;
        }
        showState();
    }

    /** A phone call took the audio: the microphone is off until it ends. */
    public void loseAudioFocus() {
        showState();
        // Set after showState because showState rewrites the status text; swapping the two lines
        // would lose the phone-call message.
        status.setText(R.string.voicemeeting_phone_call);
    }

    public void getAudioFocus() {
        showState();
    }

    public void onResume() {
        // Re-reads the state on return to the screen, since the meeting keeps running while the
        // screen is hidden and its flags may have changed.
        showState();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onAttachedToWindow() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }
}
