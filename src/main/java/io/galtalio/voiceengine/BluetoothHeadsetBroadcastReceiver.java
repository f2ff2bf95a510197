/*
 * Turns headset-profile connection broadcasts into connect or disconnect calls on the owner,
 * passing along the device from the intent. Other actions, and the in-between connecting and
 * disconnecting states, produce no call.
 */
package io.galtalio.voiceengine;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A Bluetooth headset connected or gone: the engine's route follows.
 */
class BluetoothHeadsetBroadcastReceiver extends BroadcastReceiver {
    private final AgoraAudio owner;

    BluetoothHeadsetBroadcastReceiver(AgoraAudio owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // A broadcast without the state extra falls back to disconnected, so it reaches the
            // owner as a disconnect event.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                owner.notifyBluetoothDeviceEvent(true, device);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                owner.notifyBluetoothDeviceEvent(false, device);
            }
        }
    }
}
