/*
 * Keeps one lazily made connection. Its session is connId, which a successful connect sets and
 * close or a failed ping clears, and a flag marks a connect in flight. Each call goes through
 * NetworkEngine.enqueue as a PushRequest. The answers to connect and ping both carry a messages
 * array, which deliver turns into one service start per message. Failures go through failed, which
 * marks the channel down, counts a retry, posts a status event and schedules a reconnect through
 * PushManager.connectLater.
 */
package com.melvenix.android.push;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.event.ConnectStatusEvent;
import com.melvenix.android.util.EventBusHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The connection to the server's push channel. Connecting signs the session in to the channel;
 * each ping is answered with a pong and the messages queued for the user since. Every message
 * goes to OnReceiveMsgService. A failed connect or ping counts a retry and asks PushManager to
 * connect again later.
 */
public class PushConnection {
    private static PushConnection instance;

    private String connId;
    private boolean connecting;

    public static synchronized PushConnection getInstance() {
        if (instance == null) {
            instance = new PushConnection();
        }
        return instance;
    }

    public void connect() {
        // Returns early while a connect is in flight or a session exists, so at most one connect
        // request runs at a time.
        if (connecting || connId != null) {
            return;
        }
        connecting = true;
        NetworkEngine.getInstance().enqueue(new PushRequest("connect", null, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                connecting = false;
                connId = data.optString("connId", null);
                PushState.setConnected(connId != null);
                PushManager.log("connect " + (connId != null ? "ok " + connId : "refused"));
                // Messages are delivered even when the server gave no connId, before the refusal
                // is handled.
                deliver(data.optJSONArray("messages"));
                if (connId == null) {
                    failed("refused");
                    return;
                }
                // Posted with a retry count of zero, the slot that failed fills with its count.
                EventBusHelper.getInstance().post(new ConnectStatusEvent(0, null, null));
            }

            @Override
            protected void onFail(NetworkException exception) {
                connecting = false;
                failed(exception.getErrorMessage());
            }
        }));
    }

    public void ping() {
        if (connId == null) {
            return;
        }
        NetworkInfoHelper.addRequestCount(0);
        NetworkEngine.getInstance().enqueue(new PushRequest("ping", connId, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                PushManager.onPong();
                deliver(data.optJSONArray("messages"));
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Dropping connId lets the next connect() go through instead of returning early.
                connId = null;
                failed(exception.getErrorMessage());
            }
        }));
    }

    public void close() {
        close("主动关闭");
    }

    void close(String reason) {
        if (connId != null) {
            // The close request has no listener, and connId is cleared without waiting for its
            // answer.
            NetworkEngine.getInstance().enqueue(new PushRequest("close", connId, null));
            connId = null;
        }
        PushState.setConnected(false);
        PushManager.log("close " + reason);
        EventBusHelper.getInstance().post(new ConnectStatusEvent(0, null, reason));
    }

    private void failed(String reason) {
        PushState.setConnected(false);
        // The returned count scales the reconnect delay: with RETRY_DELAY at five seconds, a count
        // of 3 schedules the connect fifteen seconds later.
        int retry = PushState.addRetry();
        NetworkInfoHelper.addWebSocketFailCount();
        PushManager.log("failed " + reason);
        EventBusHelper.getInstance().post(new ConnectStatusEvent(retry, reason, null));
        PushManager.connectLater(retry);
    }

    private static void deliver(JSONArray messages) {
        Context context = AppContextHolder.getContext();
        // A null array delivers nothing; each message is passed on as its JSON text in the
        // "message" extra.
        for (int i = 0; messages != null && i < messages.length(); i++) {
            context.startService(new Intent(context, OnReceiveMsgService.class)
                    .putExtra("message", messages.optJSONObject(i).toString()));
        }
    }
}
