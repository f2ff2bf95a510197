package com.dornemex.eas.eclite.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * The emoji panel's delete key deletes before the cursor.
 */
class EmojiDeleteListener implements View.OnClickListener {

    private final ChatActivity owner;

    EmojiDeleteListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
