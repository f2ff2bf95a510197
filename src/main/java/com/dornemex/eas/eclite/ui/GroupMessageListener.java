/*
 * Routes message events to the to-do screen's registry: page loads and new-message lists become
 * batch handling. Events that arrive while the registry is inactive are dropped.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.event.MsgEventListener;
import com.dornemex.eas.eclite.message.MessageBatch;
import com.dornemex.eas.eclite.message.MessageSyncResult;
import com.dornemex.eas.eclite.model.MsgItem;

import java.util.List;

/**
 * The to-do chat's loaded pages (a public account's as sync results) and its new messages.
 */
class GroupMessageListener implements MsgEventListener {

    private final ChatMsgTodoActivity.ListenerRegistry registry;

    GroupMessageListener(ChatMsgTodoActivity.ListenerRegistry registry) {
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMsgEvent(int event, String groupId, Object data) {
        // Events from before the screen became active, or after it stopped, are ignored.
        if (!registry.active.get()) {
            return;
        }
        // MessageSyncResult is tested first: LoadGroupMessagesTask returns one as a MessageBatch,
        // so it is a subtype and would otherwise be caught by the next branch.
        if (data instanceof MessageSyncResult) {
            registry.handleMessageSync((MessageSyncResult) data, ((MessageSyncResult) data).list);
        } else if (data instanceof MessageBatch) {
            registry.handleMessageBatch((MessageBatch) data, ((MessageBatch) data).list);
        } else if (event == MsgEventCenter.NEW_MESSAGES && data instanceof List) {
            registry.handleMessageBatch(new MessageBatch(groupId, true, (List<MsgItem>) data), (List<MsgItem>) data);
        }
    }
}
