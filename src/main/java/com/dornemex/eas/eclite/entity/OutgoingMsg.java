package com.dornemex.eas.eclite.entity;

import android.os.Bundle;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.MsgParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * A message on its way out. Its msgId is made here, so the row shown while sending and the
 * message the server keeps are the same. The bundle holds local files: "Voice", "BigImg".
 */
public class OutgoingMsg {

    public String msgId = UUID.randomUUID().toString();
    public String groupId;
    public String toUserId;
    public String publicId;
    public int msgType;
    public String content;
    public String param;
    public int msgLen;
    public String oriPath;
    public int isGif;
    public boolean important;
    public boolean traceless;
    public String replyMsgId;
    public String replySummary;
    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * The local file this message carries, if any.
     */
    public String getFilePath() {
        if (bundle.getString("Voice") != null) {
            return bundle.getString("Voice");
        }
        if (bundle.getString("File") != null) {
            return bundle.getString("File");
        }
        return oriPath;
    }

    /**
     * The row shown for this message while it is sent (status 2), from the signed-in user.
     */
    public MsgItem changeToRec(String nickname) {
        MsgItem item = new MsgItem();
        CurrentUser me = CurrentUser.get();
        item.msgId = msgId;
        item.groupId = groupId;
        item.fromUserId = me.id;
        item.nickname = nickname != null ? nickname : me.name;
        item.msgType = msgType;
        item.content = content;
        item.msgLen = msgLen;
        item.isGif = isGif == 1;
        item.important = important;
        item.replyMsgId = replyMsgId;
        item.replySummary = replySummary;
        item.localPath = getFilePath();
        item.sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        item.status = 2;
        if (item.localPath != null) {
            MsgParam file = new MsgParam();
            file.type = msgType == 3 ? "voice" : msgType == 8 ? "file" : "image";
            file.name = new java.io.File(item.localPath).getName();
            file.picUrl = item.localPath;
            file.value = String.valueOf(msgLen);
            item.param = new ArrayList<MsgParam>();
            item.param.add(file);
        }
        return item;
    }

    /**
     * A failed message sent again: same id, type, text and file.
     */
    public static OutgoingMsg changeFromRecMessageItem(MsgItem item) {
        if (item == null) {
            return null;
        }
        OutgoingMsg msg = new OutgoingMsg();
        msg.msgId = item.msgId;
        msg.msgType = item.msgType;
        msg.content = item.content;
        msg.msgLen = item.msgLen;
        msg.isGif = item.isGif ? 1 : 0;
        msg.important = item.important;
        msg.replyMsgId = item.replyMsgId;
        msg.replySummary = item.replySummary;
        if (item.localPath != null) {
            if (item.msgType == 3) {
                msg.bundle.putString("Voice", item.localPath);
            } else {
                msg.oriPath = item.localPath;
            }
        }
        return msg;
    }
}
