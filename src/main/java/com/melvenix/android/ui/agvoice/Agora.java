/*
 * Keeps one shared voice-meeting state over a lazily created AgoraAudio engine: the group and
 * channel joined, the meeting screen, and the mute and speaker flags. joinGroupMeeting asks the
 * server to join and passes the returned channel to joinChannel, which asks the engine to join.
 * joined turns true only when the engine calls onJoinSuccess. leaveChannel tells the server and
 * the engine; onLeaveChannel then clears the state, releases the screen's audio focus and closes
 * it. The switchingChannel flag lets one channel be left for another without that callback closing
 * the new screen.
 */
package com.melvenix.android.ui.agvoice;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.util.ToastUtils;

import io.galtalio.voiceengine.AgoraAudio;
import io.galtalio.voiceengine.IAudioEventHandler;

/**
 * The voice-meeting engine's entry: the one meeting the user is in (group and channel), its
 * mute and speaker state, over AgoraAudio. The meeting screen holds the audio focus while joined.
 */
public class Agora implements IAudioEventHandler {

    /**
     * Created once by getInstance; leaveChannelByComingCall reads it directly and does nothing
     * when none was made.
     */
    private static Agora instance;

    private AgoraAudio audio;
    private GaltaLioActivity screen;
    private boolean joined;
    private boolean muted;
    private boolean speaker;
    private String groupId;
    private String channelId;
    /**
     * True from a switch in joinChannel until the next onLeaveChannel, which it makes return
     * early.
     */
    private boolean switchingChannel;

    public static synchronized Agora getInstance() {
        if (instance == null) {
            instance = new Agora();
        }
        return instance;
    }

    /**
     * Whether this device can hold voice meetings (it needs a microphone).
     */
    public static boolean isSupport() {
        return AppContextHolder.getContext().getPackageManager()
                .hasSystemFeature("android.hardware.microphone");
    }

    /**
     * A phone call was answered: the meeting is left (its screen closes).
     */
    public static void leaveChannelByComingCall() {
        if (instance != null && instance.joined) {
            instance.leaveChannel();
        }
    }

    private AgoraAudio audio() {
        if (audio == null) {
            // The engine calls back into this object through IAudioEventHandler.
            audio = new AgoraAudio(AppContextHolder.getContext(), this, false);
        }
        return audio;
    }

    /**
     * Joins the group's meeting channel, leaving another one first; the screen gets the audio focus
     * once the engine reports the join.
     */
    public void joinChannel(GaltaLioActivity screen, String groupId, String channelId) {
        // channelId must be non-null here. Joining the same channel again skips the leave and asks
        // the engine to join once more.
        if (joined && !channelId.equals(this.channelId)) {
            switchingChannel = true;
            // Called before groupId is overwritten, so the server is told to leave the old group.
            leaveChannel();
            joined = false;
            muted = false;
            // The old screen is closed here because the flag stops onLeaveChannel from doing it.
            if (this.screen != null && this.screen != screen) {
                this.screen.abandonAudioFocus();
                this.screen.finish();
            }
        }
        this.screen = screen;
        this.groupId = groupId;
        this.channelId = channelId;
        // Example: switching from channel A to B while joined leaves A. joined stays false until
        // the engine reports B, and then focus is requested on the new screen.
        audio().joinChannel(NetworkInfoHelper.getToken(), channelId, CurrentUser.get().id, 0);
    }

    /**
     * Joins the group's meeting on the server (starting it when none runs), then its channel;
     * done runs once joined, or with the server's refusal shown.
     */
    public void joinGroupMeeting(final GaltaLioActivity screen, final String groupId, final Runnable done) {
        HttpClient.send(new VoiceMeetingRequest(groupId), new VoiceMeetingRequest.JoinResponse(),
                new Listener<VoiceMeetingRequest.JoinResponse>() {
                    @Override
                    public void onDataReceived(VoiceMeetingRequest.JoinResponse resp) {
                        if (resp.isOk()) {
                            joinChannel(screen, groupId, resp.channelId);
                        } else {
                            ToastUtils.showToast(screen, resp.error);
                            screen.finish();
                        }
                        // done runs right after the join is asked for, before onJoinSuccess, and
                        // also after a refusal has closed the screen.
                        done.run();
                    }
                });
    }

    /** Leaves the meeting's channel, and the meeting on the server. */
    public void leaveChannel() {
        // The server is told only when joined, and the engine whenever it exists. The fields are
        // cleared later, by onLeaveChannel.
        if (joined) {
            HttpClient.send(new VoiceMeetingRequest.Leave(groupId), new Response(), null);
        }
        if (audio != null) {
            audio.leaveChannel();
        }
    }

    public void muteLocalAudioStream(boolean mute) {
        // These flags only record what was last asked of the engine, for isMuted and isSpeaker.
        muted = mute;
        audio().mute(mute);
    }

    public void setSpeaker(boolean on) {
        speaker = on;
        audio().setSpeaker(on);
    }

    public boolean isJoin() {
        return joined;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public void onJoinSuccess(String channel, int uid, int elapsed) {
        joined = true;
        if (screen != null) {
            screen.requestAudioFocus();
        }
    }

    @Override
    public void onRejoinSuccess(String channel, int uid, int elapsed) {
        // Unlike onJoinSuccess, this does not request audio focus again.
        joined = true;
    }

    @Override
    public void onLeaveChannel(SessionStats stats) {
        if (switchingChannel) {
            switchingChannel = false;
            return;
        }
        joined = false;
        muted = false;
        groupId = null;
        channelId = null;
        if (screen != null) {
            screen.abandonAudioFocus();
            screen.finish();
            screen = null;
        }
    }

    @Override
    public void onError(int err) {
        // Only joined is cleared; the channel, group and screen stay, so a later leaveChannel will
        // not tell the server.
        joined = false;
    }

    /**
     * This and the callbacks after it are required by IAudioEventHandler and do nothing.
     */
    @Override
    public void onLogEvent(int level, String msg) {
    }

    @Override
    public void onLoadAudioEngineSuccess() {
    }

    @Override
    public void onUserOffline(int uid) {
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost, short rxQuality, short rxLost) {
    }

    @Override
    public void onUpdateSessionStats(SessionStats stats) {
    }

    @Override
    public void onUserMuteAudio(int uid, boolean mute) {
    }

    @Override
    public void onUserMuteVideo(int uid, boolean mute) {
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    @Override
    public void onSpeakersReport(SpeakerInfo[] infos, int totalVolume) {
    }

    @Override
    public void onRecapStat(byte[] stat) {
    }

    @Override
    public void onFirstVideoFrame(int width, int height, int uid) {
    }

    @Override
    public void onLocalVideoStat(int KBitRate, int KBitRateRecv, int frameRate, int frameRateRecv, int codecType) {
    }

    @Override
    public void onRemoteVideoStat(int uid, int frameRate, int width, int height) {
    }

    @Override
    public void onNetworkQuality(int quality) {
    }
}
