package com.melvenix.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        PushManager.userLogout();
        PushState.clear();
        SignIn.as("13800000001", "abc123");
    }

    /** Runs the services the app started, as the system would, until none is left. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(TestApp.app()).getNextStartedService()) != null) {
            Class<? extends IntentService> service =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
            TestApp.idle();
        }
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) TestApp.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the scheduled alarm of the action, as the system would. */
    private static void fire(String action) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (action.equals(shadowOf(operation).getSavedIntent().getAction())) {
                operation.send();
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    private static boolean pongAwaited() {
        return alarms().getScheduledAlarms().stream()
                .anyMatch(a -> PushManager.ACTION_PONG.equals(shadowOf(a.operation).getSavedIntent().getAction()));
    }

    private static String text(ActPushDemoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDebugScreenConnectsPingsAndClosesAndALostChannelReconnects() throws Exception {
        ActPushDemoActivity screen = TestApp.start(ActPushDemoActivity.class);
        assertEquals("当前连接状态:连接中", text(screen, R.id.tv_connet_status));
        TestApp.click(screen, R.id.btn_connet);
        TestApp.waitFor(PushState::isConnected);
        assertEquals("当前连接状态:已连接", text(screen, R.id.tv_connet_status));
        assertEquals("当前连接方式：WebSocket", text(screen, R.id.tv_connet_way));

        TestApp.click(screen, R.id.btn_success);
        TestApp.waitFor(() -> NetworkInfoHelper.getRequestCount(0) == 1 && !pongAwaited());
        TestApp.click(screen, R.id.btn_failed);
        assertFalse(PushState.isConnected());
        assertEquals("当前关闭原因：主动关闭", text(screen, R.id.tv_connet_close));
        assertEquals("当前连接状态:连接中", text(screen, R.id.tv_connet_status));

        // a ping without a channel connects one; the clock changing pings it
        TestApp.click(screen, R.id.btn_success);
        TestApp.waitFor(PushState::isConnected);
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        TestApp.waitFor(() -> NetworkInfoHelper.getRequestCount(0) == 2 && !pongAwaited());

        // the server forgets the channel: the next ping fails, and the delayed connect brings it back
        server.store.sessions.keySet().retainAll(java.util.Collections.singleton(NetworkInfoHelper.getToken()));
        server.stop();
        fire(PushManager.ACTION_PING);
        TestApp.waitFor(() -> !PushState.isConnected());
        assertEquals("当前重试次数：1", text(screen, R.id.tv_connet_retry));
        assertTrue(text(screen, R.id.tv_connet_failed).startsWith("当前失败原因："));
        String token = NetworkInfoHelper.getToken();
        server = TestApp.startServer();
        server.store.sessions.put(token, "u1");
        fire(PushManager.ACTION_CONNECT_DELAY);
        TestApp.waitFor(PushState::isConnected);
        assertEquals(0, PushState.getRetryCount());

        // no pong in time: the channel is opened anew
        fire(PushManager.ACTION_PONG);
        TestApp.waitFor(PushState::isConnected);
    }

    @Test
    public void pushedCommandsAreHandledAndARefusedSessionSignsOut() throws Exception {
        TestApp.start(HomeMainFragmentActivity.class);
        TestApp.waitFor(PushState::isConnected);
        runServices();

        JsonObject read = new JsonObject();
        read.addProperty("cmd", "messageRead");
        read.addProperty("lastUpdateTime", "2026-12-16 10:00:00");
        server.store.push("u1", read);
        PushManager.ping();
        TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedService() != null);
        runServices();
        Intent changed = shadowOf(TestApp.app()).getBroadcastIntents().stream()
                .filter(i -> ActivityNavigator.ACTION_SERVER_CHANGED.equals(i.getAction())).findFirst().get();
        assertEquals("messageRead", changed.getStringExtra("what"));
        assertEquals("2026-12-16 10:00:00", changed.getStringExtra("time"));

        // the user left g2 elsewhere: an exitGroup push drops it here; an extMessage push fetches
        // the outside groups' new messages
        Group kept = new Group();
        kept.groupId = "g1";
        Group left = new Group();
        left.groupId = "g2";
        Cache.saveGroup(kept);
        Cache.saveGroup(left);
        JsonObject ext = JsonParser.parseString("{\"groupId\":\"g3_ext\",\"groupName\":\"外部合作\",\"groupType\":2,"
                + "\"members\":[\"u1\",\"u2\"],\"managers\":[\"u2\"],\"config\":{}}").getAsJsonObject();
        server.store.list("groups").add(ext);
        server.store.list("messages").add(JsonParser.parseString("{\"msgId\":\"x1\",\"groupId\":\"g3_ext\","
                + "\"fromUserId\":\"u2\",\"msgType\":2,\"content\":\"合同已发\",\"sendTime\":\"2026-02-01 09:00:00\"}"));
        server.store.push("u1", JsonParser.parseString("{\"cmd\":\"exitGroup\",\"lastUpdateTime\":\"1\"}").getAsJsonObject());
        server.store.push("u1", JsonParser.parseString("{\"cmd\":\"extMessage\",\"lastUpdateTime\":\"2026-02-01 09:00:00\"}")
                .getAsJsonObject());
        PushManager.ping();
        TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedService() != null);
        runServices();
        assertNotNull(Cache.loadGroup("g1"));
        assertNull(Cache.loadGroup("g2"));
        assertEquals("合同已发", Cache.loadMsgFromCache("g3_ext", "10").get(0).content);
        assertEquals("2026-02-01 09:00:00", NetworkInfoHelper.getExtMessageUpdateTime());

        // the session ends on the server: the channel's auth refuses it and the user is signed out
        server.store.sessions.clear();
        PushManager.ping();
        TestApp.waitFor(() -> !PushState.isConnected());
        fire(PushManager.ACTION_CONNECT_DELAY);
        TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedService() != null);
        runServices();
        assertEquals("", NetworkInfoHelper.getToken());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
