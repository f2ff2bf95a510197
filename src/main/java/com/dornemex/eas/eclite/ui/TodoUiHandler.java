package com.dornemex.eas.eclite.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * The to-do list's main-thread handler: its loads and refreshes are posted through it.
 */
class TodoUiHandler extends Handler {

    TodoUiHandler(ChatMsgTodoActivity owner) {
        super(Looper.getMainLooper());
    }
}
