package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.TodoStatusItem;

import java.util.ArrayList;
import java.util.List;

/**
 * To-do states that came and wait to be shown on their messages.
 */
public class TodoStatusManager {

    private static final TodoStatusManager INSTANCE = new TodoStatusManager();
    private final List<TodoStatusItem> statuses = new ArrayList<TodoStatusItem>();

    public static TodoStatusManager getInstance() {
        return INSTANCE;
    }

    /** The id a to-do's state names the message by: its source message when it has one. */
    public static String getTodoMsgId(MsgItem item) {
        return item.sourceMsgId != null ? item.sourceMsgId : item.msgId;
    }

    public synchronized void add(TodoStatusItem status) {
        statuses.add(status);
    }

    public synchronized List<TodoStatusItem> getStatusList() {
        return new ArrayList<TodoStatusItem>(statuses);
    }

    public synchronized void clear() {
        statuses.clear();
    }
}
