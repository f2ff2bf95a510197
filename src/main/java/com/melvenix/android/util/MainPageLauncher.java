package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

/**
 * Opens the main screen once the user is signed in.
 */
public class MainPageLauncher {

    private static MainPageLauncher instance;

    public static MainPageLauncher getInstance() {
        if (instance == null) {
            instance = new MainPageLauncher();
        }
        return instance;
    }

    /**
     * Unless keepCaller, the screen that launches it closes.
     */
    public void launch(Activity activity, boolean keepCaller) {
        Intent intent = new Intent(activity, HomeMainFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        if (!keepCaller) {
            activity.finish();
        }
    }
}
