/*
 * Runnable that focuses the chat's input field and asks the input method manager to show the soft
 * keyboard for it, with no flags.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Raises the keyboard on the chat's input.
 */
class ShowKeyboardRunnable implements Runnable {

    private final ChatActivity owner;

    ShowKeyboardRunnable(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Focus comes first because the keyboard is shown for the view that holds it.
        owner.inputEdit.requestFocus();
        ((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(owner.inputEdit, 0);
    }
}
