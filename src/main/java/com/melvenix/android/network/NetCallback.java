package com.melvenix.android.network;

/**
 * Given the call back with its reply filled in.
 */
public interface NetCallback<T> {

    void onResult(T params);
}
