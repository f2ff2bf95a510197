package com.dornemex.eas.eclite.ui;

/**
 * Loads the group on the chat's first setup.
 */
class RefreshGroupTask extends RefreshGroupInfoTask {

    RefreshGroupTask(ChatActivity owner, boolean isInitialSetup) {
        super(owner);
    }
}
