/*
 * Builds an ACTION_SEND intent from ShareParams and starts the system chooser from the activity
 * given at construction. Type 2 with a photo path sends that file as a PNG stream, and everything
 * else sends a subject and text. Once release has dropped the activity, share does nothing.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.melvenix.android.domain.ShareParams;

import java.io.File;

/**
 * Hands a share on to the system's share sheet: a picture as a PNG stream, a link as text.
 */
public class ShareHelper {

    private Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(ShareParams params) {
        if (activity == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        if (params.shareType == 2 && params.sharePhotoUrl != null) {
            // The authority is the package name plus ".fileprovider" and must match the provider
            // the app declares; getUriForFile throws for a file outside that provider's shared
            // paths.
            send.setType("image/png").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".fileprovider", new File(params.sharePhotoUrl)));
        } else {
            send.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, params.shareTitle)
                    .putExtra(Intent.EXTRA_TEXT, (params.shareContent == null ? "" : params.shareContent + " ")
                            + params.shareUrl);
        }
        AnalyticsTracker.trackEvent(activity, params.shareStatisticsTraceTag);
        activity.startActivity(Intent.createChooser(send, params.shareTitle == null ? "分享" : params.shareTitle));
    }

    public void release() {
        activity = null;
    }
}
