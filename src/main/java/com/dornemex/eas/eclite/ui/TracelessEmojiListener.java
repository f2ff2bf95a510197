package com.dornemex.eas.eclite.ui;

/**
 * An emoji picked on the traceless panel goes into the input.
 */
class TracelessEmojiListener extends MoreEmojiListener {

    TracelessEmojiListener(ChatActivity owner) {
        super(owner);
    }
}
