package com.dornemex.eas.eclite.ui;

/**
 * Shows a reloaded group: header, title and bottom bar.
 */
class GroupUpdatedRunnable implements Runnable {

    private final ChatActivity owner;

    GroupUpdatedRunnable(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.group != null && !owner.isFinishing()) {
            owner.updateGroupHeader(owner.group);
            // A renamed group shows its new name.
            if (owner.title == null || owner.title.length() == 0
                    || owner.group.groupName != null && owner.group.groupName.length() > 0) {
                owner.title = owner.group.groupName;
            }
            owner.getTitleBar().setTopTitle(owner.title);
        }
    }
}
