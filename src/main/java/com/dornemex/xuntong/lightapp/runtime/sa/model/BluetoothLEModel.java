package com.dornemex.xuntong.lightapp.runtime.sa.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Bluetooth LE use by light apps, per app id. A device: on this host no app opens a connection,
 * so releasing an app only forgets it.
 */
public class BluetoothLEModel {

    private static final BluetoothLEModel INSTANCE = new BluetoothLEModel();
    private final Set<String> appsInUse = new HashSet<String>();

    public static BluetoothLEModel getInstance() {
        return INSTANCE;
    }

    public void release(String appId) {
        appsInUse.remove(appId);
    }
}
