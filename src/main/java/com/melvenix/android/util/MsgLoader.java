/*
 * Loads one page of up to twenty older messages through NetworkTaskManager. It reads the cache
 * first; only if the cache holds nothing before the oldest shown message does it fetch from the
 * server, which stores into the cache, and then read the cache again. The loading flag drops calls
 * while a load runs, and cancel stops the task and clears the flag.
 */
package com.melvenix.android.util;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.MsgItem;
import com.melvenix.android.network.NetworkTaskManager;

import java.util.List;

/**
 * Loads the page of messages before the oldest one shown: from the cache, else from the server.
 */
public class MsgLoader {

    private static final int PAGE = 20;
    private int taskId = -1;
    private boolean loading;

    public interface Callback {
        String getGroupId();

        MsgItem getOldestMsg();

        /**
         * older is oldest first, empty when there is none left.
         */
        void onLoaded(List<MsgItem> older);
    }

    public void load(long triggerTime, final Callback callback) {
        final MsgItem oldest = callback.getOldestMsg();
        // Without an oldest message there is nothing to page back from.
        if (loading || oldest == null) {
            return;
        }
        loading = true;
        final String groupId = callback.getGroupId();
        taskId = NetworkTaskManager.runTask(null, new NetworkTaskManager.Work<Object>() {
            List<MsgItem> older;

            @Override
            public void run(Object input) {
                older = MsgCacheItem.loadBefore(groupId, oldest.sendTime, PAGE);
                if (older.isEmpty()) {
                    // A failed fetch leaves older null, so onSuccess reports nothing; an empty
                    // list still reaches the callback as the end.
                    if (new MsgFetcher().fetch(groupId, oldest.fromUserId, oldest.msgId, "old", PAGE, null, null,
                            "front", null, null) == null) {
                        older = null;
                        return;
                    }
                    older = MsgCacheItem.loadBefore(groupId, oldest.sendTime, PAGE);
                }
            }

            @Override
            public void onSuccess(Object input) {
                // The flag is cleared before the callback, so the callback can start the next
                // load.
                loading = false;
                if (older != null) {
                    callback.onLoaded(older);
                }
            }

            @Override
            public void onFail(Object input, Exception e) {
                loading = false;
            }
        });
    }

    public void cancel() {
        NetworkTaskManager.getInstance().getExecutor().cancel(taskId, true);
        loading = false;
    }
}
