package com.dornemex.eas.eclite.ui;

/**
 * Opens the plus menu on a first visit.
 */
class ShowPlusMenuRunnable implements Runnable {

    private final ChatActivity owner;

    ShowPlusMenuRunnable(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.expressionPopup.show();
    }
}
