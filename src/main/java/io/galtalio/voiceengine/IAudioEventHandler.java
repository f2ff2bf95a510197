/*
 * Declares the callbacks a voice engine client implements to receive log, join, quality, mute,
 * speaker and video events, along with two plain data holders passed to some of them. SessionStats
 * reaches both onLeaveChannel and onUpdateSessionStats, and SpeakerInfo arrives in batches through
 * onSpeakersReport.
 */
package io.galtalio.voiceengine;

public interface IAudioEventHandler {
    void onLogEvent(int level, String msg);

    void onLoadAudioEngineSuccess();

    void onError(int err);

    void onJoinSuccess(String channel, int uid, int elapsed);

    void onRejoinSuccess(String channel, int uid, int elapsed);

    void onLeaveChannel(SessionStats stats);

    void onUserOffline(int uid);

    /**
     * Delay, loss and receive figures arrive as short, so each lies between -32768 and 32767.
     */
    void onAudioQuality(int uid, int quality, short delay, short lost,
                        short rxQuality, short rxLost);

    void onUpdateSessionStats(SessionStats stats);

    void onUserMuteAudio(int uid, boolean mute);

    void onUserMuteVideo(int uid, boolean mute);

    void onUserJoined(int uid, int elapsed);

    void onSpeakersReport(SpeakerInfo[] infos, int totalVolume);

    void onRecapStat(byte[] stat);

    void onFirstVideoFrame(int width, int height, int uid);

    void onLocalVideoStat(int KBitRate, int KBitRateRecv, int frameRate,
                          int frameRateRecv, int codecType);

    void onRemoteVideoStat(int uid, int frameRate, int width, int height);

    void onNetworkQuality(int quality);

    /**
     * Public mutable fields with no checks. The two CPU usage figures are double, and every other
     * number is an int.
     */
    class SessionStats {
        public int totalDuration;

        public int totalBytes;

        public int avgLost;

        public int rtDelay;

        public int rtLost;

        public int rtJitter;

        public int KBitRate;

        public double cpuAppUsage;

        public double cpuTotalUsage;

        public int avgDelay;

        public int callSetupTime;

        public int networkQuality;

        @SuppressWarnings("unused")

        public String codec;
    }

    class SpeakerInfo {
        public int uid;
        public int volume;
    }
}
