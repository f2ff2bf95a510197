package com.dornemex.eas.eclite.ui;

/**
 * Closing the traceless menu clears the plus badge as well.
 */
class TracelessPopDismissListener extends MorePopDismissListener {

    TracelessPopDismissListener(ChatActivity owner) {
        super(owner);
    }
}
