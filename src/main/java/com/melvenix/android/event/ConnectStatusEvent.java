package com.melvenix.android.event;

/**
 * The push connection changed: the failed attempts so far, and why it failed or was closed
 * (null when not the case).
 */
public class ConnectStatusEvent {
    public final int retryCount;
    public final String failReason;
    public final String closeReason;

    public ConnectStatusEvent(int retryCount, String failReason, String closeReason) {
        this.retryCount = retryCount;
        this.failReason = failReason;
        this.closeReason = closeReason;
    }
}
