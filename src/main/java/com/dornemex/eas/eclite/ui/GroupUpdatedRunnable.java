package com.dornemex.eas.eclite.ui;

/**
 * Shows a reloaded group: header, title, bottom bar and plus panel.
 */
class GroupUpdatedRunnable implements Runnable {

    private final ChatActivity owner;

    GroupUpdatedRunnable(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.group != null && !owner.isFinishing()) {
            int shownType = owner.chatGroupType;
            owner.updateGroupHeader(owner.group);
            // A chat opened before its group was known offers what its kind of chat offers.
            if (shownType != owner.chatGroupType && !owner.isTracelessMode) {
                owner.showMoreMenu();
                owner.expressionPopup.setOnDeleteListener(new EmojiDeleteListener(owner));
            }
            // A renamed group shows its new name.
            if (owner.title == null || owner.title.length() == 0
                    || owner.group.groupName != null && owner.group.groupName.length() > 0) {
                owner.title = owner.group.groupName;
            }
            owner.getTitleBar().setTopTitle(owner.title);
        }
    }
}
