package com.melvenix.android.util;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.LightAppRuntime;

/**
 * Opens a person's page of posts (the posts light app).
 */
public class WeiboNavigator {

    public static void openUserHome(Activity activity, String userId) {
        LightAppRuntime.launchAppWithParam(activity, "weibo", "userId=" + userId);
    }
}
