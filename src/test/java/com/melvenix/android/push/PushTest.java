/*
 * Tests the push channel and the server commands it carries, driving the Android system by hand.
 * runServices runs the services the app started, fire sends a scheduled alarm, and deliver queues
 * pushes on the stub server, pings and runs the services the reply started. signInOnline and
 * callAs are public so other tests can bring the channel up or call the server as another seeded
 * user. setUp starts a fresh server, logs the push manager out, clears PushState and signs in the
 * first seeded user, so each test starts with no channel. Most tests then start the home screen to
 * connect.
 */
package com.melvenix.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.dornemex.common.config.prefs.SessionStore;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.portal.ApplicationAllSearchActivity;
import com.melvenix.android.dao.NoticeDao;
import com.melvenix.android.dao.PortalAppDao;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.activity.TodoNoticeActivity;
import com.melvenix.android.ui.fragment.NetworkAllFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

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
        // Robolectric only records started services. The loop builds each recorded intent's
        // IntentService, creates it and hands it the intent, then idles. It repeats because a
        // service may start further services.
        Intent intent;
        while ((intent = shadowOf(TestApp.app()).getNextStartedService()) != null) {
            Class<? extends IntentService> service =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
            TestApp.idle();
        }
    }

    /** A fresh server; 张三 signs in and the main screen connects the push channel. */
    public static StubServer signInOnline() throws Exception {
        // Logging the push manager out drops any channel left from an earlier test. The home
        // screen then connects, and the services started by connecting are run before the server
        // is returned.
        StubServer server = TestApp.startServer();
        PushManager.userLogout();
        SignIn.as("13800000001", "abc123");
        TestApp.start(HomeMainFragmentActivity.class);
        TestApp.waitFor(PushState::isConnected);
        runServices();
        return server;
    }

    /** The server queues the pushes for u1; the app's next ping brings them and its services handle them. */
    public static void deliver(StubServer server, String... pushes) throws Exception {
        for (String push : pushes) {
            // Each push is queued for u1 as parsed JSON. The ping's reply carries them, and the
            // app handles them in services, so deliver waits for a started service before running
            // them.
            server.store.push("u1", JsonParser.parseString(push).getAsJsonObject());
        }
        PushManager.ping();
        TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedService() != null);
        runServices();
    }

    /** A call to the server as another user of the seed, as their own app would make it. */
    public static void callAs(StubServer server, String userId, String path, String form) throws Exception {
        // A form POST, since setDoOutput is set, carrying a freshly made session token for the
        // given user. Reading the input stream completes the call, and an error status throws
        // there and fails the test.
        HttpURLConnection call = (HttpURLConnection) new URL(server.url() + path).openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("openToken", server.store.newSession(server.store.find("users", "id", userId)));
        call.getOutputStream().write(form.getBytes("UTF-8"));
        call.getInputStream().close();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) TestApp.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the scheduled alarm of the action, as the system would. */
    private static void fire(String action) throws Exception {
        // Sends the first scheduled alarm whose saved intent has the action, then idles so its
        // receiver runs. It fails when no such alarm is scheduled.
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

    /**
     * True while a pong alarm is scheduled, which the tests read as a ping still waiting for its
     * answer.
     */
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
        // A ping counts one request, and it is over once no pong alarm remains.
        TestApp.waitFor(() -> NetworkInfoHelper.getRequestCount(0) == 1 && !pongAwaited());
        // The failed button closes the channel on purpose. The screen shows that reason and goes
        // back to connecting.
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
        // The token is read before the new server starts, so the new store can map it to u1 again.
        // The delayed-connect alarm then reconnects, and the retry count returns to zero.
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

        // the team renamed a public account, the user added an app elsewhere, the team opened its
        // apps, outside contacts changed and friend requests wait: each refreshes what is kept
        server.store.find("publicAccounts", "id", "XT-1001").addProperty("name", "星桥项目月报");
        deliver(server, "{\"cmd\":\"pubAcctChange\",\"lastUpdateTime\":\"1\",\"pubAcctIds\":\"XT-1001\"}",
                "{\"cmd\":\"appSub\",\"lastUpdateTime\":\"1\"}", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":["
                + "{\"system\":\"open\",\"msg\":{\"extContact_change_updateTime\":\"1\"}},"
                + "{\"system\":\"open_ext_apply\",\"msg\":{\"extContact_apply_change_number\":2}},"
                + "{\"system\":\"application\",\"msg\":{\"company_opened_updatetime\":1}}]}");
        PublicInfoActivity page = TestApp.start(PublicInfoActivity.class,
                new Intent(TestApp.app(), PublicInfoActivity.class).putExtra("userId", "XT-1001"));
        assertEquals("星桥项目月报", ((TextView) page.findViewById(R.id.location_name)).getText().toString());
        // After the pushes, app 10203, the list of addable apps and the outside friend e1_ext are
        // expected in the local stores. The apply-count push shows up as a broadcast.
        assertNotNull(new PortalAppDao("").getAppById("10203"));
        assertTrue(SessionStore.getInstance().getString("10001", "app_can_added_key").contains("报表"));
        assertEquals("周杰", Cache.getPersonDetail("e1_ext").name);
        assertTrue(shadowOf(TestApp.app()).getBroadcastIntents().stream()
                .anyMatch(i -> "dfine_extcontact_apply_no_change".equals(i.getAction())));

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
        // An outside group and its message are added to the store so the extMessage push has
        // something to fetch. Its lastUpdateTime is expected to become the stored outside-message
        // time.
        server.store.list("groups").add(ext);
        server.store.list("messages").add(JsonParser.parseString("{\"msgId\":\"x1\",\"groupId\":\"g3_ext\","
                + "\"fromUserId\":\"u2\",\"msgType\":2,\"content\":\"合同已发\",\"sendTime\":\"2026-02-01 09:00:00\"}"));
        deliver(server, "{\"cmd\":\"exitGroup\",\"lastUpdateTime\":\"1\"}",
                "{\"cmd\":\"extMessage\",\"lastUpdateTime\":\"2026-02-01 09:00:00\"}");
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
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // the login opens from the launcher, which takes its result (a forgotten password)
        assertEquals(StartActivity.class.getName(), TestApp.nextStarted());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // signed in again, the server has the device erased: the user's chats go from it
        SignIn.as("13800000001", "abc123");
        TestApp.start(HomeMainFragmentActivity.class);
        TestApp.waitFor(PushState::isConnected);
        runServices();
        assertNotNull(Cache.loadGroup("g1"));
        // An auth failure carrying erase true is expected to show its error as a toast. It also
        // removes the user's cached chats, which shows after the next sign-in finds g1 gone.
        deliver(server, "{\"cmd\":\"auth\",\"success\":false,\"error\":\"设备已清除\",\"data\":{\"erase\":true}}");
        assertEquals("设备已清除", ShadowToast.getTextOfLatestToast());
        SignIn.as("13800000001", "abc123");
        assertNull(Cache.loadGroup("g1"));
    }

    @Test
    public void aToDoPushRefreshesTheToDoCentreAndOtherTeamsNewMessagesShowOnTheTeamsPage() throws Exception {
        TestApp.start(HomeMainFragmentActivity.class);
        TestApp.waitFor(PushState::isConnected);
        runServices();
        TodoNoticeActivity todo = TestApp.start(TodoNoticeActivity.class);
        TextView tip = todo.findViewById(R.id.todo_notice_tips_undo);
        TestApp.waitFor(() -> tip.getText().toString().equals("你有3条待办未处理"));
        // A copy of t1 with a new id adds a fourth to-do. deepCopy leaves the stored t1 unchanged.
        JsonObject added = server.store.find("todos", "id", "t1").deepCopy();
        added.addProperty("id", "t6");
        server.store.list("todos").add(added);
        // the user also works in 远山贸易, where 赵六 wrote in a group
        server.store.list("members").add(JsonParser.parseString("{\"eid\":\"10002\",\"userId\":\"u1\",\"status\":\"joined\"}"));
        server.store.list("groups").add(JsonParser.parseString("{\"groupId\":\"g9\",\"eid\":\"10002\",\"groupType\":2,"
                + "\"members\":[\"u1\",\"u4\"],\"managers\":[\"u4\"],\"config\":{}}"));
        server.store.list("messages").add(JsonParser.parseString("{\"msgId\":\"y1\",\"groupId\":\"g9\",\"fromUserId\":\"u4\","
                + "\"msgType\":2,\"content\":\"月底对账\",\"sendTime\":\"2026-02-01 09:00:00\"}"));
        NetworkAllFragment teams = TestApp.start(NetworkAllFragment.class);
        ListView list = teams.findViewById(R.id.listView);
        // Three rows are expected. teamRows skips row 0 and reads the other rows' two text lines.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 3);

        deliver(server, "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"todo\",\"msg\":{\"updatetime\":1}},"
                + "{\"system\":\"cross_network_msg\",\"msg\":{\"newmsg\":1}}]}");
        TestApp.waitFor(() -> tip.getText().toString().equals("你有4条待办未处理"));
        Cursor kept = todo.getContentResolver().query(NoticeDao.URI, null, "type=0", null, null);
        assertEquals(4, kept.getCount());
        kept.close();
        // The rows' text is passed as the failure message, so a mismatch shows what the list held.
        assertTrue(teamRows(list), teamRows(list).contains("星桥科技;") && teamRows(list).contains("远山贸易1条未读;"));

        // 张三 has fetched the new messages up to now (李四 wrote); then the session ends and
        // 李四 signs in on this device: 张三's counts and times are not his
        callAs(server, "u2", "/openaccess/chat/send", "groupId=g1&msgType=2&content=收到");
        deliver(server);
        server.store.sessions.clear();
        // Logging the push manager out and back in starts a service, which is run before the
        // second user signs in on the same device.
        PushManager.userLogout();
        PushManager.userLogin();
        TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedService() != null);
        runServices();
        SignIn.as("13800000002", "lisi888");
        ListView his = TestApp.start(NetworkAllFragment.class).findViewById(R.id.listView);
        // Four rows are expected for the second user, and the second team shows no unread count
        // after its name.
        TestApp.waitFor(() -> his.getAdapter().getCount() == 4);
        assertTrue(teamRows(his), teamRows(his).contains("远山贸易;"));
        TestApp.start(HomeMainFragmentActivity.class);
        TestApp.waitFor(PushState::isConnected);
        runServices();
        callAs(server, "u1", "/openaccess/chat/send", "groupId=g1&msgType=2&content=好的");
        deliver(server);
        // The notices are checked by text: one seeded message text is expected and the to-do text
        // is not.
        assertTrue(notices().stream().anyMatch(n -> text(n).equals("陈静: 周会改到下午三点")));
        assertFalse(notices().stream().anyMatch(n -> text(n).contains("请在周五前处理采购单")));
    }

    @Test
    public void anAppRemovedOnTheServerIsNoLongerKeptAfterTheAppSubPushAndCanBeAddedAgain() throws Exception {
        TestApp.start(HomeMainFragmentActivity.class);
        TestApp.waitFor(PushState::isConnected);
        runServices();
        deliver(server, "{\"cmd\":\"appSub\",\"lastUpdateTime\":\"1\"}");
        assertNotNull(new PortalAppDao("").getAppById("10101"));
        // The seed is changed while holding the store's monitor. Removing 10101 from u1's apps
        // makes the next appSub push stop keeping it locally.
        synchronized (server.store) {
            server.store.seed.getAsJsonObject("userApps").getAsJsonArray("u1").remove(new JsonPrimitive("10101"));
        }
        deliver(server, "{\"cmd\":\"appSub\",\"lastUpdateTime\":\"2\"}");
        assertNotNull(new PortalAppDao("").getAppById("10203"));

        ApplicationAllSearchActivity search = TestApp.start(ApplicationAllSearchActivity.class);
        TestApp.type(search, R.id.txtSearchedit, "审");
        TestApp.click(search, R.id.searchBtn);
        ListView found = search.findViewById(R.id.search_application_list);
        TestApp.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // getView builds row 0 directly, so its add button can be read without laying out the
        // list. An enabled add button shows the app is no longer kept.
        Button add = found.getAdapter().getView(0, null, found).findViewById(R.id.portal_app_add);
        assertEquals("添加", add.getText().toString());
        assertTrue(add.isEnabled());
        // added again, it is the server's too, so the next push keeps it
        add.performClick();
        TestApp.waitFor(() -> new PortalAppDao("").getAppById("10101") != null);
        // Once added again, the app is the server's too, so the next appSub push keeps it.
        deliver(server, "{\"cmd\":\"appSub\",\"lastUpdateTime\":\"3\"}");
        assertNotNull(new PortalAppDao("").getAppById("10101"));
    }

    private static String teamRows(ListView list) {
        StringBuilder rows = new StringBuilder();
        // Starts at 1, so row 0 is skipped. Each row adds its two texts and a semicolon, so a team
        // with no unread count has its semicolon right after its name.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(android.R.id.text1)).getText())
                    .append(((TextView) row.findViewById(android.R.id.text2)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void othersNewMessagesShowInTheOpenChatAndOtherChatsAreNotifiedAndCountedUnread() throws Exception {
        TestApp.start(HomeMainFragmentActivity.class);
        TestApp.waitFor(PushState::isConnected);
        runServices();
        // the user has seen the robot group, and is in 项目组 when 李四 writes there and in the robot group
        ChatActivity robot = TestApp.start(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g-robot-10001"));
        // Opening the robot group once caches it, and it is then closed. The chat left open is g1.
        TestApp.waitFor(() -> Cache.loadGroup("g-robot-10001") != null);
        robot.finish();
        TestApp.idle();
        ChatActivity chat = TestApp.start(ChatActivity.class, new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1"));
        ListView list = chat.findViewById(R.id.listview);
        // More than twenty rows means the seeded history of g1 has loaded.
        TestApp.waitFor(() -> list.getAdapter().getCount() > 20);
        callAs(server, "u2", "/openaccess/chat/send", "groupId=g1&msgType=2&content=今晚加班");
        callAs(server, "u2", "/openaccess/chat/send", "groupId=g-robot-10001&msgType=2&content=周报已交");
        deliver(server);
        // The open chat's new message appears as its last row without a notice. The robot group's
        // message gets a notice whose intent opens that group, and one unread.
        TestApp.waitFor(() -> "今晚加班".equals(((MsgItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).content));
        Notification robotNews = notices().stream().filter(n -> "李四: 周报已交".equals(text(n))).findFirst().get();
        assertEquals("g-robot-10001", shadowOf(robotNews.contentIntent).getSavedIntent().getStringExtra("groupId"));
        assertFalse(notices().stream().anyMatch(n -> text(n).contains("今晚加班")));
        assertEquals(1, Cache.loadGroup("g-robot-10001").unreadCount);

        // with the robot group's notices off, its next message is counted but not notified
        Group quiet = Cache.loadGroup("g-robot-10001");
        // Turning push off for the cached robot group means its next message is counted as unread
        // but not notified.
        quiet.setEnablePush(false);
        Cache.saveGroup(quiet);
        callAs(server, "u2", "/openaccess/chat/send", "groupId=g-robot-10001&msgType=2&content=已提交");
        deliver(server);
        assertEquals(2, Cache.loadGroup("g-robot-10001").unreadCount);
        assertFalse(notices().stream().anyMatch(n -> text(n).contains("已提交")));

        // with ten unread, the group opens with a tip of them
        for (int i = 0; i < 8; i++) {
            callAs(server, "u2", "/openaccess/chat/send", "groupId=g-robot-10001&msgType=2&content=第" + i + "条");
        }
        deliver(server);
        ChatActivity again = TestApp.start(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g-robot-10001"));
        assertEquals("10条新消息", ((TextView) again.findViewById(R.id.chat_unread)).getText().toString());
    }

    private static List<Notification> notices() {
        // Lists every notification the app has posted, read through the shadow
        // NotificationManager.
        return shadowOf((NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification n) {
        // The notice's main text from its extras; a notice without that text makes toString throw.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
