/*
 * Carries the withdrawal notice message, as it arrived, to the code that handles withdrawals.
 */
package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.MsgItem;

/**
 * A withdrawal notice arrived.
 */
public class WithdrawMsgEvent {

    private final MsgItem msg;

    public WithdrawMsgEvent(MsgItem msg) {
        this.msg = msg;
    }

    public MsgItem getMsg() {
        return msg;
    }
}
