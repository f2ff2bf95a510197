package com.melvenix.android.network;

/**
 * A file to fetch: its address and where it is saved.
 */
public interface DownTask {
    String getUrl();

    String getSavePath();
}
