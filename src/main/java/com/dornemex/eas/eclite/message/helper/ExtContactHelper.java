package com.dornemex.eas.eclite.message.helper;

import android.content.Context;

import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.util.ActivityNavigator;

/**
 * Pushed changes of the outside contacts, and the number of friend requests waiting.
 */
public class ExtContactHelper {
    private static ExtContactHelper instance;

    public static synchronized ExtContactHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExtContactHelper();
        }
        return instance;
    }

    public void onExtContactChanged(String updateTime) {
        ActivityNavigator.onServerChanged("extContact", updateTime);
    }

    public static void setApplyChangeNumber(int number) {
        AppSettings.getInstance().putString("ext_apply_number", String.valueOf(number));
        ActivityNavigator.onServerChanged("extApply", String.valueOf(number));
    }
}
