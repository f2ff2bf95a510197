package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.model.TodoStatusItem;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;

/**
 * Chats closing, the network coming and going, and a to-do's state changing ("msgId", "msgFrom",
 * "status").
 */
class TodoStateReceiver extends BroadcastReceiver {

    private final ChatMsgTodoActivity owner;

    TodoStateReceiver(ChatMsgTodoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dornemex.xt.chatactivity_close".equals(action)) {
            owner.finish();
        } else if ("dfine_todomsg_status_changed".equals(action)) {
            // Extras are copied as they come; a missing extra leaves that field null.
            TodoStatusItem status = new TodoStatusItem();
            status.msgId = intent.getStringExtra("msgId");
            status.msgFrom = intent.getStringExtra("msgFrom");
            status.status = intent.getStringExtra("status");
            MsgEventCenter.post(MsgEventCenter.REFRESH, owner.groupId, status);
        } else if (owner.networkFailedView != null) {
            // Reached by every action besides the two above; skipped when the screen has no banner
            // view.
            owner.networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);
        }
    }
}
