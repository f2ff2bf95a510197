/*
 * Loads the to-do chat's newest messages from the server in the background, saves each one and its
 * to-do status to the cache, and posts the result as a REFRESH event. GroupMessageListener picks
 * that event up and passes it to the screen's registry.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.message.GroupMsgListRequest;
import com.dornemex.eas.eclite.message.GroupMsgListResponse;
import com.dornemex.eas.eclite.message.MessageBatch;
import com.dornemex.eas.eclite.message.MessageSyncResult;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.network.ApiRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Loads the to-do chat's newest messages from the server, keeps them and the apps they came
 * from, and hands them to the screen's listener (a public account's as a sync result).
 */
class LoadGroupMessagesTask extends ApiRequest.Task<MessageBatch> {

    private final ChatMsgTodoActivity.ListenerRegistry registry;

    LoadGroupMessagesTask(ChatMsgTodoActivity.ListenerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public MessageBatch doAsyncRequest(Object... params) {
        // Marks the registry as loading before the request starts.
        registry.loading.set(true);
        ChatMsgTodoActivity owner = registry.owner();
        GroupMsgListRequest request = new GroupMsgListRequest();
        request.setGroupId(owner.groupId);
        // Only the 20 newest messages are asked for.
        request.count = 20;
        GroupMsgListResponse resp = HttpClient.execute(request, new GroupMsgListResponse());
        // Messages are cached only from an OK response; the batch still carries the response's
        // list and ok flag either way.
        if (resp.isOk()) {
            for (MsgItem m : resp.list) {
                Cache.saveMsg(owner.groupId, m);
                TodoMsgStatusCacheItem.save(m);
            }
        }
        // A non-empty publicId means a public account, whose result goes out as a sync result with
        // offset 0 and the local time formatted as "yyyy-MM-dd HH:mm:ss"; publicId must not be
        // null here.
        if (owner.publicId.length() > 0) {
            return new MessageSyncResult(owner.groupId, resp.isOk(), resp.list, 0,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        }
        return new MessageBatch(owner.groupId, resp.isOk(), resp.list);
    }

    @Override
    public void onPostExecute(MessageBatch batch) {
        // Posting from onPostExecute hands the batch to listeners once the background step has
        // finished.
        MsgEventCenter.post(MsgEventCenter.REFRESH, batch.getGroupId(), batch);
    }
}
