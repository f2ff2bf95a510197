package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing an app to a chat.
 */
public class MiscUtils {

    /**
     * Sharing an app ("appId", "appName"): the text to share, its name, goes with the screen's
     * intent as "forward_intent" when none is there yet.
     */
    public static void prepareAppShare(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent.getParcelableExtra("forward_intent") == null) {
            String name = intent.getStringExtra("appName");
            intent.putExtra("forward_intent", new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, name != null ? name : intent.getStringExtra("appId")));
        }
    }
}
