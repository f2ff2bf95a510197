package com.melvenix.android.bean;

/**
 * A red packet's thank-you text to put into the chat's input.
 */
public class ReplyRewardRedPacketEvent {

    public String mReply;

    public ReplyRewardRedPacketEvent(String reply) {
        this.mReply = reply;
    }
}
