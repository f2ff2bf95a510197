/*
 * Defines integer code tables with no behaviour: a seven-step media quality scale and the event
 * type codes. Both are nested classes holding only public static final int fields, so callers
 * compare or switch on plain ints, and nothing here checks that a received value is one of these
 * codes.
 */
package io.galtalio.voiceengine;

public class AgoraEvent {

    /**
     * Higher values mean worse quality, from EXCELLENT at 1 to DOWN at 6. UNKNOWN at 0 sits
     * outside that order, so a test such as quality >= POOR must treat 0 separately.
     */
    public static class MediaQuality {
        public final static int UNKNOWN = 0;
        public final static int EXCELLENT = 1;
        public final static int GOOD = 2;
        public final static int POOR = 3;
        public final static int BAD = 4;
        public final static int VBAD = 5;
        public final static int DOWN = 6;
    }

    /**
     * Codes are grouped by thousands: 10xxx channel creation, 11xxx audio address lookup, 12xxx
     * media connection, 13xxx media login and in-call events, and 14xxx reports and video. In the
     * join groups the last digit gives the outcome: 1 success, 2 timeout, 3 failure.
     */
    public static class EvtType {
        public static final int EVT_NATIVE_LOG = 100;
        /**
         * Here success is 1002 and error is 1001, the reverse of the last-digit pattern in the
         * join groups.
         */
        public static final int EVT_LOAD_AUDIO_ENGINE_SUCCESS = 1002;
        public static final int EVT_LOAD_AUDIO_ENGINE_ERROR = 1001;
        public static final int EVT_START_CALL_ERROR = 1003;
        public static final int EVT_AUDIO_QUALITY = 1102;
        public static final int EVT_QUALITY_SPEAKER_CALLBACK = 1101;
        public static final int EVT_JOIN_CREATE_CHANNEL_TIMEOUT = 10002;
        public static final int EVT_JOIN_CREATE_CHANNEL_FAILED = 10003;
        public static final int EVT_JOIN_CREATE_CHANNEL_SUCCESS = 10001;
        public static final int EVT_JOIN_CONNECT_MEDIA_SUCCESS = 12001;
        public static final int EVT_JOIN_CONNECT_MEDIA_TIMEOUT = 12002;
        public static final int EVT_JOIN_CONNECT_MEDIA_FAILED = 12003;
        public static final int EVT_JOIN_GET_AUDIO_ADDR_SUCCESS = 11001;
        public static final int EVT_JOIN_GET_AUDIO_ADDR_TIMEOUT = 11002;
        public static final int EVT_JOIN_GET_AUDIO_ADDR_FAILED = 11003;
        public static final int EVT_JOIN_GET_AUDIO_ADDR_ZERO_ADDR = 11004;
        public static final int EVT_JOIN_LOGIN_MEDIA_SUCCESS = 13001;
        public static final int EVT_JOIN_LOGIN_MEDIA_TIMEOUT_ONE = 13002;
        public static final int EVT_JOIN_LOGIN_MEDIA_TIMEOUT_ALL = 13003;
        public static final int EVT_JOIN_LOGIN_MEDIA_FAILED = 13004;
        public static final int EVT_JOIN_LOGIN_REGET_AUDIO_ADDR = 13005;
        public static final int EVT_LEAVE_CHANNEL = 13006;
        public static final int EVT_NETWORK_QUALITY = 13007;
        public static final int EVT_USER_OFFLINE = 13008;
        public static final int EVT_SESSION_STATS_CALLBACK = 13010;
        public static final int EVT_UPLOAD_LOG = 13011;
        public static final int EVT_USER_JOINED = 13013;
        public static final int EVT_USER_MUTE_AUDIO = 13014;
        public static final int EVT_USER_MUTE_VIDEO = 13015;
        public static final int EVT_RECAP_STAT = 14000;
        public static final int EVT_SPEAKERS_REPORT = 14001;
        public static final int EVT_FIRST_VIDEO_FRAME = 14002;
        public static final int EVT_LOCAL_VIDEO_STAT = 14003;
        public static final int EVT_REMOTE_VIDEO_STAT = 14004;
    }
}
