package com.melvenix.android.util;

import android.app.Activity;
import android.net.Uri;

/**
 * Links into the app ("cloudhub://chat?groupId=…").
 */
public class SchemeUtil {

    public static String getQueryParameter(Uri uri, String name) {
        try {
            return uri == null ? null : uri.getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * Notes that the screen was opened by a link.
     */
    public static void handleScheme(Activity activity) {
        Uri uri = activity.getIntent().getData();
        if (uri != null) {
            LogUtils.d("SchemeUtil", uri.toString());
        }
    }
}
