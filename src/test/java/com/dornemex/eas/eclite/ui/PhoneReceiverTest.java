/*
 * Robolectric tests for the incoming-call tip. A phone-state broadcast carrying a caller's number
 * makes the app add a window view with the caller's name, but only when the number belongs to a
 * known colleague or outside friend. Tips are found by scanning the views added through the window
 * manager for the call_tip_name view. Ringing shows the tip. Off-hook leaves the voice channel and
 * keeps the tip, and idle removes the tip after a delay on the main looper. The other tests check
 * that pushed address-book and contact-change notices update which numbers are known, adding new
 * colleagues and dropping deleted colleagues and friends.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupDetailRequest;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.google.gson.JsonParser;
import com.melvenix.android.push.PushTest;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneReceiverTest {

    /**
     * Returns the window views that contain a call_tip_name view, or an empty list when no tip is
     * shown.
     */
    private static List<View> tips() {
        WindowManager wm = (WindowManager) TestApp.app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
                .filter(v -> v.findViewById(R.id.call_tip_name) != null).collect(Collectors.toList());
    }

    /**
     * Sets the telephony state and number, broadcasts the phone-state change with the incoming
     * number, then idles so the receiver runs.
     */
    private static void call(int state, String number) {
        TelephonyManager tm = (TelephonyManager) TestApp.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(state, number);
        TestApp.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        TestApp.idle();
    }

    @Test
    public void aColleaguesCallShowsTheirNameAnsweringLeavesTheMeetingAndHangingUpClearsIt() throws Exception {
        // There is no shared setUp, because some tests sign in through PushTest instead.
        TestApp.startServer();
        SignIn.as("13800000001", "abc123");
        // the user has seen 项目组, so its members are kept on the device
        Cache.saveGroup(HttpClient.execute(new GroupDetailRequest("g1"), new GroupDetailResponse()).getGroup());

        call(TelephonyManager.CALL_STATE_RINGING, "13999999999");
        // An unknown number gets no tip.
        assertTrue(tips().isEmpty());
        call(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        assertEquals(1, tips().size());
        View tip = tips().get(0);
        assertEquals("李四", ((TextView) tip.findViewById(R.id.call_tip_name)).getText().toString());
        assertTrue(((TextView) tip.findViewById(R.id.call_tip_title)).getText().toString().endsWith("来电提示"));

        Agora.getInstance().joinChannel(null, "g1", "ch-g1");
        assertTrue(Agora.getInstance().isJoin());
        // Going off-hook leaves the joined channel, but the tip stays up.
        call(TelephonyManager.CALL_STATE_OFFHOOK, "13800000002");
        assertFalse(Agora.getInstance().isJoin());
        assertEquals(1, tips().size());

        call(TelephonyManager.CALL_STATE_IDLE, "13800000002");
        // The tip is not removed at once on idle; it goes only after the main looper has advanced
        // one second.
        assertEquals(1, tips().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tips().isEmpty());
    }

    private static String tipName() {
        // Null when no tip is shown, otherwise the name in the first tip.
        return tips().isEmpty() ? null : ((TextView) tips().get(0).findViewById(R.id.call_tip_name)).getText().toString();
    }

    /**
     * Hangs up and advances one second, so the tip is gone before the next ring.
     */
    private static void hangUp(String number) {
        call(TelephonyManager.CALL_STATE_IDLE, number);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void colleaguesAreKnownRightAfterSignInAndTheTeamsChangesArePushed() throws Exception {
        StubServer server = PushTest.signInOnline();
        // The colleague list loads after sign-in, so the ring is repeated on each poll until the
        // tip shows the expected name.
        TestApp.waitFor(() -> {
            call(TelephonyManager.CALL_STATE_RINGING, "13800000005");
            return "王小明".equals(tipName());
        });
        hangUp("13800000005");

        // 周敏 joins the team (an address book push), then 郑洁 (a notice that contacts changed teams)
        server.store.list("colleagues").add(JsonParser.parseString("{\"id\":\"u8\",\"name\":\"周敏\","
                + "\"phone\":\"13800000008\",\"eid\":\"10001\",\"activated\":true}"));
        // The address-book push makes the app fetch colleagues again, so the new number is known.
        PushTest.deliver(server, "{\"cmd\":\"addressbook\",\"lastUpdateTime\":\"2026-02-01 09:00:00\"}");
        call(TelephonyManager.CALL_STATE_RINGING, "13800000008");
        assertEquals("周敏", tipName());
        hangUp("13800000008");
        server.store.list("colleagues").add(JsonParser.parseString("{\"id\":\"u9\",\"name\":\"郑洁\","
                + "\"phone\":\"13800000009\",\"eid\":\"10001\",\"activated\":true}"));
        // A network-change notice from the "open" system also triggers a fresh colleague fetch.
        PushTest.deliver(server, "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"open\","
                + "\"msg\":{\"userNetworkChangeNotice\":\"2026-02-02 09:00:00\"}}]}");
        call(TelephonyManager.CALL_STATE_RINGING, "13800000009");
        assertEquals("郑洁", tipName());
    }

    @Test
    public void aColleagueRemovedFromTheTeamGetsNoTipAfterThePushAndOutsideFriendsKeepTheirs() throws Exception {
        StubServer server = PushTest.signInOnline();
        // A contact-change push with update time "1" loads the outside friends.
        PushTest.deliver(server, "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"open\","
                + "\"msg\":{\"extContact_change_updateTime\":\"1\"}}]}");
        TestApp.waitFor(() -> {
            call(TelephonyManager.CALL_STATE_RINGING, "13800000007");
            return "刘洋".equals(tipName());
        });
        hangUp("13800000007");

        // the administrator removes 刘洋 from the team on another device; the address book push follows
        PushTest.callAs(server, "u1", "/openaccess/person/delete", "personId=u7");
        PushTest.deliver(server, "{\"cmd\":\"addressbook\",\"lastUpdateTime\":\"2026-02-01 09:00:00\"}");
        call(TelephonyManager.CALL_STATE_RINGING, "13800000007");
        assertNull(tipName());
        // Outside friends keep their tips after a colleague is removed.
        call(TelephonyManager.CALL_STATE_RINGING, "13900000011");
        assertEquals("周杰", tipName());
    }

    @Test
    public void anOutsideFriendDeletedOnAnotherDeviceGetsNoTipAfterThePush() throws Exception {
        StubServer server = PushTest.signInOnline();
        // Template for the contact-change push; each delivery fills in a different update time.
        String changed = "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"open\","
                + "\"msg\":{\"extContact_change_updateTime\":\"%s\"}}]}";
        PushTest.deliver(server, String.format(changed, "1"));
        call(TelephonyManager.CALL_STATE_RINGING, "13900000011");
        assertEquals("周杰", tipName());
        hangUp("13900000011");

        PushTest.callAs(server, "u1", "/openaccess/extfriend/delete", "extId=e1_ext");
        // The second push carries "2", and after it the deleted friend's number gets no tip while
        // another friend's still does.
        PushTest.deliver(server, String.format(changed, "2"));
        call(TelephonyManager.CALL_STATE_RINGING, "13900000011");
        assertNull(tipName());
        call(TelephonyManager.CALL_STATE_RINGING, "13900000012");
        assertEquals("Alice Wang", tipName());
    }
}
