/*
 * On each broadcast, whatever its action, the receiver reads the current active network itself and
 * hands the owner its number; the intent's extras are never read.
 */
package io.galtalio.voiceengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The network changed: the engine is told the new type.
 */
class ConnectionChangeBroadcastReceiver extends BroadcastReceiver {
    private final AgoraAudio owner;

    ConnectionChangeBroadcastReceiver(AgoraAudio owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.notifyNetworkChange(Connectivity.getNetworkType(context));
    }
}
