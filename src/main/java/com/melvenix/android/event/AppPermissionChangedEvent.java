package com.melvenix.android.event;

/**
 * Whom an app is open to changed.
 */
public class AppPermissionChangedEvent {

    public final String appId;

    public AppPermissionChangedEvent(String appId) {
        this.appId = appId;
    }
}
