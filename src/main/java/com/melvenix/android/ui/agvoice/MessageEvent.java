/*
 * Event that carries a voice-channel message or the outcome of sending one. Each constructor fixes
 * the type. The id-only form gives TYPE_SEND_SUCCESS, and the id plus error code gives
 * TYPE_SEND_ERROR. The channel, account, uid and text form gives TYPE_RECEIVE, and two more forms
 * take the type from the caller. Constructors given raw text parse it into an AgoraMessage. The
 * is* checks read that parsed message for control contents of message type 0.
 */
package com.melvenix.android.ui.agvoice;

import android.support.annotation.NonNull;

import com.dornemex.eas.eclite.model.CurrentUser;

public class MessageEvent {
    /**
     * Set only by the error constructor or setEcode; stays 0 for every other type.
     */
    private int ecode;
    private String msgId;
    private int type;

    private String channelId;
    private String account;
    private int uid;
    private String msg;

    // AgoraMessage
    private AgoraMessage am;

    public static final String DISABLEMIC = "disablemic";

    public static final String QUIT = "quit";

    public static final String SHAREFILE = "fileShare";

    public static final String SHAREFILE_FINISH = "fileShareFinished";


    public static final String MUTE_MYSELF = "muteself";
    public static final String UNMUTE_MYSELF = "unmuteself";

    public static final int TYPE_SEND_ERROR = 0;
    public static final int TYPE_SEND_SUCCESS = 1;
    public static final int TYPE_RECEIVE = 2;
    public static final int TYPE_LOCAL_RECEIVE = 3;

    /**
     * Only this constructor and the two id constructors set msgId; text-based constructors leave
     * it null.
     */
    public MessageEvent(int type, AgoraMessage am) {
        this.type = type;

        this.am = am;
        if (am != null) {
            msgId = am.getId();
        }
    }

    public MessageEvent(int type, String msg) {
        this.type = type;

        this.msg = msg;
        this.am = AgoraMessage.parseJson(msg);

    }

    public MessageEvent(String msgId) {
        this.type = TYPE_SEND_SUCCESS;
        this.msgId = msgId;
    }

    public MessageEvent(String msgId, int ecode) {
        this.type = TYPE_SEND_ERROR;
        this.msgId = msgId;
        this.ecode = ecode;
    }

    public MessageEvent(String channelId, String account, int uid, String msg) {
        this.type = TYPE_RECEIVE;

        this.channelId = channelId;
        this.account = account;
        this.uid = uid;
        this.msg = msg;
        this.am = AgoraMessage.parseJson(msg);
    }

    public static MessageEvent genQuitMessage(@NonNull String account) {
        // Builds a quit message as if the given account had sent it and marks it
        // TYPE_LOCAL_RECEIVE, so isQuit(account) treats it like a received quit.
        String quit = "{\"type\": \"0\",\"content\": \"" + QUIT + "\", " + "\"createtime\": \"12345678\",\"createby\": \"" + account + "\"}";

        return new MessageEvent(TYPE_LOCAL_RECEIVE, quit);
    }

    public String getAccount() {
        return account;
    }


    public AgoraMessage getAm() {
        return am;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getEcode() {
        return ecode;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    /**
     * True only for a type-0 message whose content is "disablemic" and whose creator equals
     * account. The current user's getIdByCallOrganizer result for that creator must also differ
     * from the creator. account must be non-null because equals is called on it.
     */
    public boolean isDisableMic(@NonNull String account) {
        return am != null && am.getType() == 0 && DISABLEMIC.equals(am.getContent()) && account
                .equals(am.getCreateBy()) && !CurrentUser.get().getIdByCallOrganizer(
                        am.getCreateBy()).equals(am.getCreateBy());
    }

    /**
     * Unlike isQuit and isDisableMic, there is no account match: a type-0 "fileShareFinished" from
     * any creator passes, subject to the same organizer-id test.
     */
    public boolean isFinishShare() {
        return am != null && am.getType() == 0 && SHAREFILE_FINISH.equals(am.getContent()) && !CurrentUser.get().getIdByCallOrganizer(am.getCreateBy()).equals(am.getCreateBy());
    }

    public boolean isQuit(@NonNull String account) {
        return am != null && am.getType() == 0 && QUIT.equals(am.getContent()) && account.equals(am.getCreateBy()) && !CurrentUser.get().getIdByCallOrganizer(am.getCreateBy()).equals(am.getCreateBy());
    }

    /**
     * Same rule as isFinishShare but for the "fileShare" content that marks a share starting.
     */
    public boolean isShareFileMsg() {
        return am != null && am.getType() == 0 && SHAREFILE.equals(am.getContent()) && !CurrentUser.get().getIdByCallOrganizer(am.getCreateBy()).equals(am.getCreateBy());
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAm(AgoraMessage am) {
        this.am = am;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
