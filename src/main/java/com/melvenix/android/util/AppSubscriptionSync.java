package com.melvenix.android.util;

/**
 * Pushed changes of the user's app subscriptions and of the apps the team opened.
 */
public class AppSubscriptionSync {

    public static void syncAppSubscription(String lastUpdateTime) {
        ActivityNavigator.onServerChanged("appSub", lastUpdateTime);
    }

    public static void onCompanyAppsUpdated(long updateTime) {
        ActivityNavigator.onServerChanged("application", String.valueOf(updateTime));
    }
}
