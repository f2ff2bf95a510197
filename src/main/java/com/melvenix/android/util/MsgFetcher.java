package com.melvenix.android.util;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupMsgListRequest;
import com.dornemex.eas.eclite.message.GroupMsgListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a group's messages from the server into the cache. Runs off the main thread.
 */
public class MsgFetcher {

    public enum FetchType {
        NORMAL, REFETCH
    }

    private FetchType fetchType = FetchType.NORMAL;
    private boolean reachedEnd;

    public void setFetchType(FetchType fetchType) {
        this.fetchType = fetchType;
    }

    /**
     * Whether the last "old" page was the first page of the group.
     */
    public boolean hasReachedEnd() {
        return reachedEnd;
    }

    /**
     * Fetches up to size messages "new" after fromMsgId (without it those sent since lastUpdateTime,
     * the newest ones when that is null, and always after a REFETCH was asked for) or "old" before it, stores them and returns them oldest
     * first; null when the call failed.
     */
    public List<MsgItem> fetch(String groupId, String fromUserId, String fromMsgId, String direction, int size,
                               String lastUpdateTime, Group group, String position, Object extra, Object listener) {
        GroupMsgListRequest request = new GroupMsgListRequest();
        request.groupId = groupId;
        request.direction = direction;
        request.count = size;
        request.msgId = fetchType == FetchType.REFETCH ? null : fromMsgId;
        // With no message kept (e.g. the history was cleared), only those sent since the last fetch, unless refetching.
        request.lastUpdateTime = fetchType != FetchType.REFETCH && fromMsgId == null && "new".equals(direction)
                ? lastUpdateTime : null;
        fetchType = FetchType.NORMAL;
        GroupMsgListResponse response = HttpClient.execute(request, new GroupMsgListResponse());
        if (!response.isOk()) {
            return null;
        }
        if ("old".equals(direction)) {
            reachedEnd = !response.more;
        }
        List<MsgItem> list = new ArrayList<MsgItem>();
        for (MsgItem item : response.list) {
            Cache.saveMsg(groupId, item);
            list.add(item);
        }
        Cache.setUpdateLastUpdateTime(groupId);
        return list;
    }
}
