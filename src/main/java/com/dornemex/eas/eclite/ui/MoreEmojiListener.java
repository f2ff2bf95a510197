package com.dornemex.eas.eclite.ui;

import com.melvenix.android.ui.view.MultiExpressionPopup;

/**
 * An emoji picked on the panel goes into the input at the cursor.
 */
class MoreEmojiListener implements MultiExpressionPopup.OnSendListener {

    private final ChatActivity owner;

    MoreEmojiListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSend(String text) {
        int at = Math.max(owner.inputEdit.getSelectionStart(), 0);
        owner.inputEdit.getText().insert(at, text);
    }
}
