/*
 * Reopens the forwarding picker in multi-select mode and closes the current screen.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.ForwardingSelectActivity;

/**
 * Forwarding to several chats at once: the picker again, in multi-select mode.
 */
public class MultiForwardUtils {

    public static void startMultiForward(Activity activity, Intent forwardIntent) {
        // Copies the current screen's intent, so the extras it was started with reach the new
        // picker.
        Intent intent = new Intent(activity.getIntent()).setClass(activity, ForwardingSelectActivity.class);
        intent.putExtra("forward_multi_mode", true);
        intent.putExtra("is_show_multi_forwarding", false);
        if (forwardIntent != null) {
            // Only added when given; without it the picker has just the copied extras.
            intent.putExtra("forward_intent", forwardIntent);
        }
        activity.startActivity(intent);
        // Finishing here makes the new picker replace this screen instead of stacking on it.
        activity.finish();
    }
}
