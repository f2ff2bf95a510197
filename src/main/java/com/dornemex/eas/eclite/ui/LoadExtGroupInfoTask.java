package com.dornemex.eas.eclite.ui;

/**
 * Loads an outside group's details when its chat opens.
 */
class LoadExtGroupInfoTask extends RefreshGroupInfoTask {

    LoadExtGroupInfoTask(ChatActivity owner) {
        super(owner);
    }
}
