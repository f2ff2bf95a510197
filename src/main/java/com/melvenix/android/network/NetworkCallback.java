package com.melvenix.android.network;

/**
 * Told whether a call went through.
 */
public interface NetworkCallback {

    void onSucceed();

    void onFailure();
}
