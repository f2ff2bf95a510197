package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.ui.image.loader.ImageUrlChecker;

import java.io.Serializable;

/**
 * An app of the app centre.
 */
public class PortalApp implements Serializable {

    private String appId;
    private String appName;
    private String appLogo;
    private String appNote;
    private String appClientVersion;
    /** How the logo is to be loaded. */
    public ImageUrlChecker.ImageType imageStatus;
    /** 2 once the user has added (asked for) the app. */
    public int reqStatus;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppNote() {
        return appNote;
    }

    public String getAppClientVersion() {
        return appClientVersion;
    }
}
