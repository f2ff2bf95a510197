/*
 * Handles three broadcasts for its ChatActivity: the close action finishes it, and either network
 * action checks connectivity again.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;

/**
 * Closes the chat on request and shows or hides the "no network" bar.
 */
class ChatReceiver extends BroadcastReceiver {

    private final ChatActivity owner;

    ChatReceiver(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dornemex.xt.chatactivity_close".equals(action)) {
            owner.finish();
        } else if ("com.dornemex.xt.net_state".equals(action) || "com.dornemex.network.connect.success".equals(action)) {
            boolean up = NetworkStateReceiver.isNetworkAvailable();
            // The flag is set even when the bar view does not exist yet; only the bar's visibility
            // depends on the view being there.
            owner.isNetworkDown = !up;
            if (owner.networkFailedView != null) {
                // Online hides the bar with GONE; offline shows it.
                owner.networkFailedView.setVisibility(up ? View.GONE : View.VISIBLE);
            }
        }
    }
}
