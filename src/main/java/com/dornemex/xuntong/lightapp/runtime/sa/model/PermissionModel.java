package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.util.SparseArray;

/**
 * Hands the answers to permission requests to whoever asked, by request code.
 */
public class PermissionModel {

    /** Gets the answer to a permission request. */
    public interface Callback {

        void onResult(String[] permissions, int[] grantResults);
    }

    private static final PermissionModel INSTANCE = new PermissionModel();
    private final SparseArray<Callback> pending = new SparseArray<Callback>();

    public static PermissionModel getInstance() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback callback = pending.get(requestCode);
        if (callback != null) {
            pending.remove(requestCode);
            callback.onResult(permissions, grantResults);
        }
    }
}
