package com.melvenix.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * The system status bar over full-screen screens such as the camera.
 */
public class StatusBarUtils {

    /** The content is laid out under the status bar. */
    public static void setFullScreenBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** The status bar is see-through, with light icons. */
    public static void applyStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** The status bar in the colour given, with dark icons when asked. */
    public static void setStatusBarColor(Activity activity, int colorResId, boolean darkIcons) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        if (darkIcons) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
