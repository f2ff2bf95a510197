package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * A message as shown and stored. status: 1 sent, 2 sending, 3 failed, 5 withdrawn by its sender.
 * msgType: 2 text, 3 voice, 4 image, 7 app message, 8 file, 9 withdraw notice, 14 traceless image,
 * 16 location.
 */
public class MsgItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgId;
    public String groupId;
    public String fromUserId;
    public String nickname;
    public int msgType;
    public String content;
    public String sendTime;
    public int status = 1;
    public int msgLen;
    public boolean isGif;
    public int direction;
    public boolean important;
    public String replyMsgId;
    public String replySummary;
    public String localPath;
    public List<MsgParam> param;
    /** The message a public account's copy stands for. */
    public String sourceMsgId;
    /** How many members have not read it yet (its sender aside). */
    public int unreadUserCount;
    /** A to-do's new state, shown on its row. */
    public transient TodoStatusItem mTodoStatusItem;

    public MsgItem() {
    }

    /**
     * A message from its JSON form.
     */
    public MsgItem(org.json.JSONObject json) {
        MsgItem m = new com.google.gson.Gson().fromJson(json.toString(), MsgItem.class);
        msgId = m.msgId;
        groupId = m.groupId;
        fromUserId = m.fromUserId;
        nickname = m.nickname;
        msgType = m.msgType;
        content = m.content;
        sendTime = m.sendTime;
        status = m.status;
        msgLen = m.msgLen;
        param = m.param;
        unreadUserCount = m.unreadUserCount;
        important = m.important;
        replyMsgId = m.replyMsgId;
        replySummary = m.replySummary;
        sourceMsgId = m.sourceMsgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean isLeftShow() {
        return fromUserId != null && !fromUserId.equals(CurrentUser.get().id);
    }

    public String getReplyHint() {
        return "回复 " + (nickname == null ? "" : nickname) + ":";
    }

    /**
     * The replied message as quoted in the reply: sender and text (or the type's label).
     */
    public String getSendReplySummary() {
        String text = msgType == 2 ? content : summary();
        if (text != null && text.length() > 50) {
            text = text.substring(0, 50);
        }
        return (nickname == null ? "" : nickname) + ":" + (text == null ? "" : text);
    }

    private String summary() {
        switch (msgType) {
            case 3:
                return "[语音]";
            case 4:
            case 14:
                return "[图片]";
            case 8:
                return "[文件]";
            case 16:
                return "[位置]";
            default:
                return content;
        }
    }

    /**
     * Only one's own sent messages younger than the limit can be withdrawn.
     */
    public boolean ifMsgCanWithdraw(int minutes) {
        try {
            long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(sendTime).getTime();
            return System.currentTimeMillis() - sent < minutes * 60000L;
        } catch (Exception e) {
            return false;
        }
    }
}
