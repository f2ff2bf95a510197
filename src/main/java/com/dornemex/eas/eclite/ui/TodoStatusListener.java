package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.event.MsgEventListener;
import com.dornemex.eas.eclite.model.TodoStatusItem;
import com.melvenix.android.util.TodoStatusManager;

/**
 * A to-do's new state is kept and shown on its message.
 */
class TodoStatusListener implements MsgEventListener {

    private final ChatMsgTodoActivity.ListenerRegistry registry;

    TodoStatusListener(ChatMsgTodoActivity.ListenerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onMsgEvent(int event, String groupId, Object data) {
        if (data instanceof TodoStatusItem) {
            TodoStatusManager.getInstance().add((TodoStatusItem) data);
            // Posting through the list view runs the refresh on the UI thread, whichever thread
            // delivered the event.
            registry.owner().listView.post(new Runnable() {
                @Override
                public void run() {
                    registry.owner().refreshTodoStatus();
                }
            });
        }
    }
}
