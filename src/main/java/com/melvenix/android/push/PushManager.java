package com.melvenix.android.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.google.gson.Gson;
import com.melvenix.android.bean.AgoraPushMessage;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.service.ServiceHub;
import com.melvenix.android.ui.agvoice.AgoraPushManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the push channel for the signed-in user: connects it, pings it on an alarm (a missing
 * pong by its own alarm makes PingReceiver connect anew), connects again after a failure
 * (PushDelayReceiver), and hands each pushed message on to the service that handles its cmd.
 */
public class PushManager {
    static final String ACTION_PING = "com.melvenix.android.push.action.ping";
    static final String ACTION_PONG = "com.melvenix.android.push.action.pong";
    static final String ACTION_CONNECT_DELAY = "com.melvenix.android.push.action.connet_delay";
    static final long PING_INTERVAL = 60 * 1000L;
    static final long PONG_TIMEOUT = 20 * 1000L;
    static final long RETRY_DELAY = 5 * 1000L;

    private static final List<String> logs = new ArrayList<String>();

    private static PendingIntent alarm(String action, Class<?> receiver) {
        Context context = AppContextHolder.getContext();
        return PendingIntent.getBroadcast(context, 0, new Intent(action).setClass(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarms() {
        return (AlarmManager) AppContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);
    }

    /** Connects the signed-in user's channel and starts the pings. */
    public static void userLogin() {
        if (TextUtils.isEmpty(NetworkInfoHelper.getToken())) {
            return;
        }
        PushConnection.getInstance().connect();
        alarms().setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + PING_INTERVAL,
                PING_INTERVAL, alarm(ACTION_PING, PingReceiver.class));
    }

    /** Closes the channel and stops the pings and pending reconnects. */
    public static void userLogout() {
        alarms().cancel(alarm(ACTION_PING, PingReceiver.class));
        alarms().cancel(alarm(ACTION_PONG, PingReceiver.class));
        alarms().cancel(alarm(ACTION_CONNECT_DELAY, PushDelayReceiver.class));
        PushConnection.getInstance().close();
    }

    /** Pings the channel, the pong awaited by an alarm; without a channel, connects. */
    public static void ping() {
        if (!PushState.isConnected()) {
            userLogin();
            return;
        }
        alarms().set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + PONG_TIMEOUT,
                alarm(ACTION_PONG, PingReceiver.class));
        PushConnection.getInstance().ping();
    }

    static void onPong() {
        alarms().cancel(alarm(ACTION_PONG, PingReceiver.class));
    }

    /** After the retry-th failure, connects again a little later each time. */
    static void connectLater(int retry) {
        alarms().set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + retry * RETRY_DELAY,
                alarm(ACTION_CONNECT_DELAY, PushDelayReceiver.class));
    }

    /** Counts and logs a message that came through the channel; new chat messages are fetched, one removed for everyone is dropped. */
    public static void handleMessage(JSONObject msgInfo) {
        NetworkInfoHelper.addRequestCount(1);
        log("message " + msgInfo);
        if ("message".equals(msgInfo.optString("cmd"))) {
            ServiceHub.getInstance().fetchMessages();
        } else if ("removeMsg".equals(msgInfo.optString("cmd"))) {
            // a message removed for everyone leaves the device's store and the open chat
            com.dornemex.eas.eclite.cache.MsgCacheItem.delete(msgInfo.optString("groupId"), msgInfo.optString("msgId"));
            com.melvenix.android.util.BusHelper.post(new com.melvenix.android.event.RemoveMsgEvent(msgInfo.optString("msgId")));
        }
    }

    /** A voice-meeting invitation goes to AgoraPushManager, other commands to GetCommonMsgService. */
    public static void dispatchMessage(JSONObject msgInfo) {
        Context context = AppContextHolder.getContext();
        if ("agora".equals(msgInfo.optString("cmd"))) {
            new AgoraPushManager(context).notify(new Gson().fromJson(msgInfo.toString(), AgoraPushMessage.class));
        } else if (!TextUtils.isEmpty(msgInfo.optString("cmd"))) {
            context.startService(new Intent(context, GetCommonMsgService.class).putExtra("message", msgInfo.toString()));
        }
    }

    public static void stopPushService(Context context) {
        userLogout();
    }

    public static void clearPushState(Context context) {
        PushState.clear();
    }

    public static void log(String text) {
        Log.d("Push", text);
        synchronized (logs) {
            logs.add(text);
        }
    }

    static String getLog() {
        synchronized (logs) {
            return TextUtils.join("\n", logs);
        }
    }

    static void clearLog() {
        synchronized (logs) {
            logs.clear();
        }
    }
}
