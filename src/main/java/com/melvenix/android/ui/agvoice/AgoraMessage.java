package com.melvenix.android.ui.agvoice;

import com.google.gson.Gson;

/**
 * A message of the meeting's channel: {"id", "type", "content", "createtime", "createby"}.
 * Type 0 is a command (content names it, e.g. "quit").
 */
public class AgoraMessage {
    private String id;
    private int type;
    private String content;
    private String createtime;
    private String createby;

    /**
     * Null when the text is no such message.
     */
    public static AgoraMessage parseJson(String json) {
        try {
            return new Gson().fromJson(json, AgoraMessage.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreateBy() {
        return createby;
    }
}
