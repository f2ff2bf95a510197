package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.MsgItem;
import com.melvenix.android.util.MsgLoader;

import java.util.List;

/**
 * Puts an older page on top of the list and keeps the row that was on top in view.
 */
class MsgLoadCallback implements MsgLoader.Callback {

    private final ChatActivity owner;

    MsgLoadCallback(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public String getGroupId() {
        return owner.groupId;
    }

    @Override
    public MsgItem getOldestMsg() {
        return owner.messageAdapter.getFirstMsg();
    }

    @Override
    public void onLoaded(List<MsgItem> older) {
        if (older.isEmpty()) {
            owner.isLocalHistoryEnd = true;
            return;
        }
        int before = owner.messageAdapter.getCount();
        owner.messageAdapter.addOlder(older);
        owner.loadedMsgCount = owner.messageAdapter.getCount();
        owner.messageListView.setSelection(owner.messageAdapter.getCount() - before);
    }
}
