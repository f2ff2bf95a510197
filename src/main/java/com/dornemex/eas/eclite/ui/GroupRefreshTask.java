package com.dornemex.eas.eclite.ui;

/**
 * Shows a reloaded group's name (with its head count for a group chat) in the title.
 */
class GroupRefreshTask implements Runnable {

    private final ChatMsgTodoActivity owner;

    GroupRefreshTask(ChatMsgTodoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.group.groupName != null && owner.group.groupName.length() > 0) {
            owner.title = owner.group.groupName;
        }
        owner.getTitleBar().setTopTitle(owner.group.groupType == 2
                ? owner.title + "(" + (owner.group.paticipant.size() + 1) + ")" : owner.title);
    }
}
