package com.melvenix.android.util;

/**
 * Callbacks of a login in progress.
 */
public class LoginCallbacks {

    public interface Callback {

        /**
         * The screen that waited for the login is gone; nothing is reported to it any more.
         */
        void release();
    }
}
