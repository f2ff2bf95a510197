/*
 * Sends outgoing chat messages over HTTP and delivers message events to listeners held in static
 * lists guarded by the class lock. send builds a SendMsgRequest from an OutgoingMsg and
 * base64-encodes any attached file. When the file read fails or the server replies, it stores the
 * resulting MsgItem in the cache and posts SENT. post hands each event to a snapshot of the
 * listeners, or keeps it in pending when none is registered. register replays pending to the new
 * listener, and resetState empties it.
 */
package com.dornemex.eas.eclite.event;

import android.util.Base64;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.entity.OutgoingMsg;
import com.dornemex.eas.eclite.message.SendMsgRequest;
import com.dornemex.eas.eclite.message.SendMsgResponse;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the chat's messages and tells the listeners what became of them. SENT comes with the
 * stored MsgItem (status 1 delivered, 3 failed), NEW_MESSAGES with a list of new MsgItems.
 */
public class MsgEventCenter {

    public static final int SENT = 1;
    public static final int NEW_MESSAGES = 2;
    public static final int REFRESH = 3;

    private static final List<MsgEventListener> listeners = new ArrayList<MsgEventListener>();
    /** Events that came while no listener was registered: event, group id, data. */
    private static final List<Object[]> pending = new ArrayList<Object[]>();
    /**
     * Never null, because setCurrentGroupId turns null into an empty string.
     */
    private static String currentGroupId = "";

    public static void setCurrentGroupId(String groupId) {
        currentGroupId = groupId == null ? "" : groupId;
    }

    public static String getCurrentGroupId() {
        return currentGroupId;
    }

    /**
     * A listener registering also hears the events that came while none was registered.
     */
    public static void register(MsgEventListener listener) {
        // The listener is added and pending is copied under the lock, but the replay runs outside
        // it, so listener code never runs with the lock held. pending is not cleared here, so each
        // listener that registers later replays the same events until resetState runs.
        List<Object[]> missed;
        synchronized (MsgEventCenter.class) {
            // A listener that is already registered is neither added again nor replayed to.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
            missed = new ArrayList<Object[]>(pending);
        }
        for (Object[] e : missed) {
            listener.onMsgEvent((Integer) e[0], (String) e[1], e[2]);
        }
    }

    public static synchronized void unregister(MsgEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Forgets the events kept for later listeners, before a screen registers its own.
     */
    public static synchronized void resetState() {
        pending.clear();
    }

    public static void post(int event, String groupId, Object data) {
        List<MsgEventListener> copy;
        synchronized (MsgEventCenter.class) {
            // The snapshot lets listeners register or unregister during delivery. An event goes to
            // pending only when no listener at all is registered.
            copy = new ArrayList<MsgEventListener>(listeners);
            if (copy.isEmpty()) {
                pending.add(new Object[]{event, groupId, data});
            }
        }
        for (MsgEventListener listener : copy) {
            listener.onMsgEvent(event, groupId, data);
        }
    }

    /**
     * Sends the message (with its file, if any) and stores the outcome.
     */
    public static void send(final OutgoingMsg msg) {
        SendMsgRequest request = new SendMsgRequest();
        request.msgId = msg.msgId;
        request.groupId = msg.groupId;
        request.toUserId = msg.toUserId;
        request.publicId = msg.publicId;
        request.msgType = msg.msgType;
        request.content = msg.content;
        request.param = msg.param;
        request.msgLen = msg.msgLen;
        request.important = msg.important ? 1 : 0;
        request.replyMsgId = msg.replyMsgId;
        request.replySummary = msg.replySummary;
        String path = msg.getFilePath();
        if (path != null) {
            try {
                File file = new File(path);
                request.fileName = file.getName();
                // The whole file is read into memory and sent as one base64 string without line
                // breaks. A 3 MB file becomes about 4 MB of text.
                request.file = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.NO_WRAP);
            } catch (Exception e) {
                // An unreadable file ends the send here, with no network call. The row is marked
                // failed (status 3) and SENT is still posted.
                request.file = null;
                MsgItem failed = msg.changeToRec(null);
                failed.status = 3;
                // Only rows with a non-empty group id and a msgType other than 9 are cached.
                if (msg.groupId != null && msg.groupId.length() > 0 && msg.msgType != 9) {
                    Cache.saveMsg(msg.groupId, failed);
                }
                post(SENT, msg.groupId, failed);
                return;
            }
        }
        // This row is built before the call, and the callback updates this same object with the
        // outcome.
        final MsgItem item = msg.changeToRec(null);
        HttpClient.send(request, new SendMsgResponse(), new Listener<SendMsgResponse>() {
            @Override
            public void onDataReceived(SendMsgResponse resp) {
                String groupId = msg.groupId;
                if (resp.isOk()) {
                    item.status = 1;
                    item.sendTime = resp.sendTime;
                    // Keeps the local file params when the server returns no message.
                    item.param = resp.msg == null ? item.param : resp.msg.param;
                    // The server's group id replaces the local one, so a message sent by toUserId
                    // is stored and posted under the group the server chose. An empty id skips the
                    // cache below.
                    groupId = resp.groupId;
                } else {
                    item.status = 3;
                }
                if (groupId != null && groupId.length() > 0 && msg.msgType != 9) {
                    Cache.saveMsg(groupId, item);
                }
                post(SENT, groupId, item);
            }
        });
    }
}
