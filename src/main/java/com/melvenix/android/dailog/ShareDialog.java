package com.melvenix.android.dailog;

import android.app.Activity;

import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.util.ShareHelper;

/**
 * The share choices: the system's share sheet lists the apps to share to.
 */
public class ShareDialog {

    private final ShareHelper helper;
    private boolean photoShare;

    public ShareDialog(Activity activity) {
        helper = new ShareHelper(activity);
    }

    /** Shares a picture rather than a link. */
    public void setPhotoShare(boolean photoShare) {
        this.photoShare = photoShare;
    }

    public void show(ShareParams params) {
        if (photoShare) {
            params.shareType = 2;
        }
        helper.share(params);
    }
}
