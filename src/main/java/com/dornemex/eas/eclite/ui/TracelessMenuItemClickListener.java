package com.dornemex.eas.eclite.ui;

/**
 * The traceless menu's entries: pictures, camera, leave traceless mode.
 */
class TracelessMenuItemClickListener extends MoreMenuItemClickListener {

    TracelessMenuItemClickListener(ChatActivity owner) {
        super(owner);
    }
}
