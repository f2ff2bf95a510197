package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.data.prefs.EnvConfig;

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
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // Runs for every result code and ignores resultData. callback must be non-null.
                    callback.run();
                }
            });
        }
    }
}
