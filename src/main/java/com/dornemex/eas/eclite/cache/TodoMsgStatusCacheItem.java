package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.MsgItem;

import java.util.List;

/**
 * The apps to-do messages came from: the latest message of each, by the app's name.
 */
public class TodoMsgStatusCacheItem extends JsonTable {

    private static final long serialVersionUID = 1L;
    public static final TodoMsgStatusCacheItem DUMY = new TodoMsgStatusCacheItem();

    @Override
    String table() {
        return "TodoMsgStatusCacheItem";
    }

    /** Keeps the message as its app's latest, when it came from an app. */
    public static void save(MsgItem msg) {
        if (msg.param != null && !msg.param.isEmpty() && msg.param.get(0).title != null) {
            DUMY.put(msg.param.get(0).title, msg.param.get(0).appid, msg);
        }
    }

    public static List<MsgItem> loadPubaccMsgs() {
        return DUMY.list(null, null, MsgItem.class);
    }
}
