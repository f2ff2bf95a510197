/*
 * Turns a message that arrived on an account key into a typed person or meeting message. The
 * constructor checks the account prefix. "person_" parses a PersonMessage and keeps the account
 * with the prefix removed. "meeting_" parses a MeetingMessage. The sender account is copied from
 * the parsed body in both cases. Each nested class serializes itself with Gson through toJson. Its
 * parseJson never returns null and falls back to a fixed default when parsing fails.
 */
package com.melvenix.android.ui.agvoice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelEvent {

    public static final String CHANNEL_EVENT_DEL_TYPE = "del";
    public static final String CHANNEL_EVENT_UPDATE_TYPE = "update";

    public static final String PERSON_ = "person_";
    public static final String MEETING_ = "meeting_";

    public static final int TYPE_PERSON = 0;
    public static final int TYPE_MEETING = 1;
    /**
     * Left at 0, which equals TYPE_PERSON, when the account is null or has neither prefix; then
     * every getter returns null, so callers must check getPersonMessage or getMeetingMessage for
     * null rather than trust getType alone.
     */
    private int mMsgType;
    private PersonMessage mPersonMessage;
    private MeetingMessage mMeetingMessage;

    private String mSendByAccount;
    private String mMsgAccount;

    public ChannelEvent(final String account, final String message) {
        if (null != account && account.startsWith(PERSON_)) {
            mMsgType = TYPE_PERSON;
            mPersonMessage = PersonMessage.parseJson(message);
            // Example: "person_42" gives a msg account of "42"; for meeting messages this stays
            // null.
            mMsgAccount = account.substring(PERSON_.length());
            // parseJson never returns null, so reading the sender here cannot fail on a missing
            // body.
            mSendByAccount = mPersonMessage.getSendAccount();
        } else if (null != account && account.startsWith(MEETING_)) {
            mMsgType = TYPE_MEETING;
            mMeetingMessage = MeetingMessage.parseJson(message);
            mSendByAccount = mMeetingMessage.getSendAccount();
        }
    }

    public MeetingMessage getMeetingMessage() {
        return mMeetingMessage;
    }

    public String getMsgAccount() {
        return mMsgAccount;
    }

    public PersonMessage getPersonMessage() {
        return mPersonMessage;
    }

    public String getSendByAccount() {
        return mSendByAccount;
    }

    public int getType() {
        return mMsgType;
    }

    public static class PersonMessage {
        // 说话状态
        public static final int PERSON_SPEAK_STATUS = 0;
        // 禁言
        public static final int PERSON_MUTE_STATUS = 1;
        // 举手
        public static final int PERSON_HANDUP_STATUS = 2;
        // 取消举手
        public static final int PERSON_CANCEL_HANDUP_STATUS = 3;

        @SerializedName("sendBy")
        @Expose
        private String sendBy;

        @SerializedName("personStatus")
        @Expose
        private int personStatus;

        public PersonMessage(String send, int status) {
            sendBy = send;
            personStatus = status;
        }

        public int getPersonStatus() {
            return personStatus;
        }

        public String getSendAccount() {
            return sendBy;
        }

        /**
         * Plain Gson without the Expose filter writes every non-static, non-transient field; both
         * fields here are exposed, so the output reads back through parseJson unchanged.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }

        /**
         * Any parse exception yields a message with a null sender and PERSON_MUTE_STATUS. So does
         * null or empty input, for which Gson returns null. A JSON object that lacks personStatus
         * leaves it at 0, which is PERSON_SPEAK_STATUS.
         */
        public static PersonMessage parseJson(final String message) {
            PersonMessage personMessage;
            try {
                // Only fields marked @Expose are filled from the JSON.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                personMessage = gson.fromJson(message, PersonMessage.class);
            } catch (Exception e) {
                personMessage = new PersonMessage(null, PERSON_MUTE_STATUS);
                e.printStackTrace();
            }
            if (personMessage == null) {
                personMessage = new PersonMessage(null, PERSON_MUTE_STATUS);
            }

            return personMessage;
        }
    }

    public static class MeetingMessage {
        // 状态
        // 设置说话模式
        public static final int FREE_SPEAK_TYPE = 0;
        public static final int MUTE_ALL_TYPE = 1;
        public static final int HOST_SPEAK_TYPE = 2;

        @SerializedName("sendBy")
        @Expose
        private String sendBy;

        @SerializedName("meetingType")
        @Expose
        private int meetingType;

        public MeetingMessage(String send, int type) {
            sendBy = send;
            meetingType = type;
        }

        public int getMeetingType() {
            return meetingType;
        }

        public String getSendAccount() {
            return sendBy;
        }

        public String toJson() {
            return new Gson().toJson(this);
        }

        /**
         * Same fallback rule as PersonMessage.parseJson, but a failure or null result becomes
         * HOST_SPEAK_TYPE with a null sender; a missing meetingType field reads as 0,
         * FREE_SPEAK_TYPE.
         */
        public static MeetingMessage parseJson(final String message) {
            MeetingMessage meetingMessage;
            try {
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                meetingMessage = gson.fromJson(message, MeetingMessage.class);
            } catch (Exception e) {
                meetingMessage = new MeetingMessage(null, HOST_SPEAK_TYPE);
                e.printStackTrace();
            }
            if (meetingMessage == null) {
                meetingMessage = new MeetingMessage(null, HOST_SPEAK_TYPE);
            }
            return meetingMessage;
        }
    }
}
