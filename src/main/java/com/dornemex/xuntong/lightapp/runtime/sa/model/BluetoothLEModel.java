package com.dornemex.xuntong.lightapp.runtime.sa.model;

/**
 * Bluetooth LE use by light apps, per app id. A device: on this host no light app opens a
 * connection, so there is nothing to release.
 */
public class BluetoothLEModel {

    private static final BluetoothLEModel INSTANCE = new BluetoothLEModel();

    public static BluetoothLEModel getInstance() {
        return INSTANCE;
    }

    public void release(String appId) {
    }
}
