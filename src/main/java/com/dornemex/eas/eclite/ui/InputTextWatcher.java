/*
 * Watches the chat input and opens the mention picker when a single "@" is typed in a group chat.
 */
package com.dornemex.eas.eclite.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing "@" in a group chat opens the picker of whom to mention.
 */
class InputTextWatcher implements TextWatcher {

    private final ChatActivity owner;

    InputTextWatcher(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count == 1 means exactly one character was inserted at start. A pasted "@name" does not
        // trigger the picker, and chatGroupType 2 limits this to group chats.
        if (count == 1 && s.charAt(start) == '@' && owner.chatGroupType == 2) {
            // The position is saved so the picked names can replace this "@".
            owner.atCursorPos = start;
            owner.showReplyContactsIfNeeded();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
