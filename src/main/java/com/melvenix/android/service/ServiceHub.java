package com.melvenix.android.service;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.ExtMessageListRequest;
import com.dornemex.eas.eclite.message.GroupMsgListResponse;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.data.prefs.NetworkInfoHelper;

/**
 * Work the push service asks of the app, off the main thread.
 */
public class ServiceHub {
    private static final ServiceHub instance = new ServiceHub();

    public static ServiceHub getInstance() {
        return instance;
    }

    /**
     * Fetches the outside groups' messages sent after the time into the message store, and keeps
     * the newest one's time for the next fetch.
     */
    public void fetchExtMessages(String lastUpdateTime) {
        ExtMessageListRequest request = new ExtMessageListRequest();
        request.lastUpdateTime = lastUpdateTime;
        GroupMsgListResponse response = HttpClient.execute(request, new GroupMsgListResponse());
        if (!response.isOk()) {
            return;
        }
        String newest = lastUpdateTime;
        for (MsgItem msg : response.list) {
            Cache.saveMsg(msg.groupId, msg);
            if (msg.sendTime != null && msg.sendTime.compareTo(newest) > 0) {
                newest = msg.sendTime;
            }
        }
        NetworkInfoHelper.setExtMessageUpdateTime(newest);
    }
}
