package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.util.ToastUtils;

/**
 * Helpers around the platform.
 */
public class AndroidUtils {

    /**
     * Keeps the name the user signed in with for the next login.
     */
    public static void handleLoginResult(String userName) {
        AppSettings.getInstance().putString("login_user_name", EnvConfig.formatAccount(userName));
    }

    public static final class Keyboard {

        /**
         * Hides the keyboard of the view's window and runs callback once the keyboard answered.
         */
        public static void hide(View view, final Runnable callback) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // Runs for every result code and ignores resultData. callback must be non-null.
                    callback.run();
                }
            });
        }
    }

    /** Puts the text on the clipboard and says so. */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.showToast(context, "已复制");
    }

    /** The activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
