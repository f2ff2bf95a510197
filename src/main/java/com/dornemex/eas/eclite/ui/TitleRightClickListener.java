package com.dornemex.eas.eclite.ui;

import android.view.View;

/**
 * The title bar's details button opens the chat settings.
 */
class TitleRightClickListener implements View.OnClickListener {

    private final ChatActivity owner;

    TitleRightClickListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openChatSetting(owner.groupId, owner.userId, false);
    }
}
