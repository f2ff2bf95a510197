package com.melvenix.android.service;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.message.ExtMessageListRequest;
import com.dornemex.eas.eclite.message.GroupMsgListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        fetchMessages(true, lastUpdateTime);
    }

    /** The same for the other groups' messages (a "message" push), from the time kept last. */
    public void fetchMessages() {
        fetchMessages(false, AppSettings.getInstance().getString("message_update_time"));
    }

    /**
     * The open chat shows its new messages; another group's count as unread and are
     * notified, unless the user turned its notices off.
     */
    private void fetchMessages(boolean ext, String lastUpdateTime) {
        ExtMessageListRequest request = new ExtMessageListRequest();
        request.lastUpdateTime = lastUpdateTime;
        request.ext = ext;
        GroupMsgListResponse response = HttpClient.execute(request, new GroupMsgListResponse());
        if (!response.isOk()) {
            return;
        }
        String newest = lastUpdateTime;
        Map<String, List<MsgItem>> groups = new LinkedHashMap<String, List<MsgItem>>();
        for (MsgItem msg : response.list) {
            // those of the newest second fetched last come again (a withdrawn one comes changed)
            MsgItem kept = MsgCacheItem.loadMsg(msg.groupId, msg.msgId);
            if (kept != null && kept.msgType == msg.msgType) {
                continue;
            }
            Cache.saveMsg(msg.groupId, msg);
            if (msg.sendTime != null && msg.sendTime.compareTo(newest) > 0) {
                newest = msg.sendTime;
            }
            if (!groups.containsKey(msg.groupId)) {
                groups.put(msg.groupId, new ArrayList<MsgItem>());
            }
            groups.get(msg.groupId).add(msg);
        }
        if (ext) {
            NetworkInfoHelper.setExtMessageUpdateTime(newest);
        } else {
            AppSettings.getInstance().putString("message_update_time", newest);
        }
        Context context = AppContextHolder.getContext();
        for (Map.Entry<String, List<MsgItem>> news : groups.entrySet()) {
            if (news.getKey().equals(MsgEventCenter.getCurrentGroupId())) {
                MsgEventCenter.post(MsgEventCenter.NEW_MESSAGES, news.getKey(), news.getValue());
                continue;
            }
            MsgItem last = news.getValue().get(news.getValue().size() - 1);
            Group group = Cache.loadGroup(news.getKey());
            if (group != null) {
                group.unreadCount += news.getValue().size();
                group.lastMsg = last;
                group.lastMsgId = last.msgId;
                Cache.saveGroup(group);
            }
            if (group != null && !group.isEnablePush()) {
                continue;
            }
            NotificationHelper.getInstance().showNotification(context, news.getKey().hashCode(),
                    R.drawable.notify_small_icon, R.drawable.app_icon, last.nickname + ": " + last.content,
                    new Intent(context, ChatActivity.class).putExtra("groupId", news.getKey()), null);
        }
    }
}
