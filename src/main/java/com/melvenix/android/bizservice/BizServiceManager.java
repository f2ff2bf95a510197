package com.melvenix.android.bizservice;

/**
 * The app's business services' shared state: the light app on screen ("" for none).
 */
public class BizServiceManager {

    private static final BizServiceManager INSTANCE = new BizServiceManager();
    private String currentLightApp = "";

    public static BizServiceManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentLightApp(String appId) {
        currentLightApp = appId;
    }
}
