/*
 * Saves the drawn signature when the title bar's right button is tapped. It writes the bitmap as a
 * PNG to a file in the app cache named with the current time, passes the bitmap and the document
 * fields to saveSign, then finishes with the file path as sign_path.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.melvenix.android.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Save: the signature becomes a PNG image, goes to the document's revision, and its file is
 * the page's result.
 */
class TopRightClickListener implements View.OnClickListener {

    private final SignFragment owner;

    TopRightClickListener(SignFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Activity activity = owner.getActivity();
        Bitmap signature = owner.revisionView.getSignBitmap();
        // No bitmap means nothing was drawn. The user gets a toast and the page stays open.
        if (signature == null) {
            ToastUtils.showToast(activity, "请先签名");
            return;
        }
        // The millisecond timestamp gives each save its own file name.
        File file = new File(activity.getCacheDir(), "sign_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false return from compress becomes an exception, so the catch handles it the same
            // way as a write error and saveSign is skipped.
            if (!signature.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Signature could not be encoded");
            }
        } catch (Exception e) {
            ToastUtils.showToast(activity, "签名保存失败");
            return;
        }
        owner.saveSign(owner.mUrl, owner.userName, owner.recordId, owner.fieldName, signature);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("sign_path", file.getPath()));
        activity.finish();
    }
}
