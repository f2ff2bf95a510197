/*
 * Runnable that merges a loaded batch into the to-do screen's list, then refreshes the to-do
 * states.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.MsgItem;

import java.util.List;

/**
 * Shows loaded to-do messages among those shown, with their states.
 */
class ShowMessageBatchTask implements Runnable {

    private final ChatMsgTodoActivity.ListenerRegistry registry;
    private final List<MsgItem> messages;

    ShowMessageBatchTask(ChatMsgTodoActivity.ListenerRegistry registry, List<MsgItem> messages) {
        this.registry = registry;
        this.messages = messages;
    }

    @Override
    public void run() {
        ChatMsgTodoActivity owner = registry.owner();
        // While a filter keyword is set the filtered list is left untouched; the state refresh
        // runs either way.
        if (owner.filterKeyword == null || owner.filterKeyword.length() == 0) {
            owner.chatAdapter.mergeMsgs(messages);
        }
        owner.refreshTodoStatus();
    }
}
