package com.galvonex.ui.panel;

/**
 * The chat's input area; ChatActivity drives its views (edit field, voice button, plus menu)
 * itself.
 */
public class InputPanel {
}
