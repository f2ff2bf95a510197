/*
 * Sends each attendance request through NetworkEngine and checks its parsed result against the
 * local server's store, after signing in through the login screen. Outcome holds the one response
 * a request delivers. send enqueues the request, polls until the response arrives, asserts success
 * and returns the parsed result. A failed call therefore ends the test with its error as the
 * message. The first test chains requests in order and reuses the sign id from the location
 * report. The second covers a report away from every point and an update that is refused.
 */
package com.galvonex.checkin.request;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.ui.login.LoginActivity;
import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * The attendance calls, each on the path it names, against the stand-in server's state.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRequestsTest {

    /**
     * Kept so tests can read and change records directly between calls, such as a sign's userId or
     * an attend set's bssid.
     */
    private StubServer server;

    /** Collects a call's outcome. */
    static class Outcome<T> extends Response.Listener<T> {
        /**
         * Null until onResponse runs; send polls it for a non-null value.
         */
        final AtomicReference<Response<T>> response = new AtomicReference<>();

        @Override
        public void onResponse(Response<T> result) {
            response.set(result);
        }
    }

    private static <T> T send(Request<T> request, Outcome<T> outcome) throws Exception {
        NetworkEngine.getInstance().enqueue(request);
        waitFor(() -> outcome.response.get() != null);
        // The assertion message is the response's error as text, and it reads "null" when there is
        // no error.
        assertTrue(String.valueOf(outcome.response.get().getError()), outcome.response.get().isSuccess());
        return outcome.response.get().getResult();
    }

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // Logs in through the real screen and waits until the login activity finishes, so every
        // request in a test is sent after the login flow has completed.
        LoginActivity login = TestApp.start(LoginActivity.class);
        TestApp.type(login, R.id.et_number, "13800000001");
        TestApp.type(login, R.id.inputPassword, "abc123");
        TestApp.click(login, R.id.btn_login_next);
        waitFor(login::isFinishing);
    }

    @Test
    public void theAttendanceCallsReadAndChangeTheServersCheckIns() throws Exception {
        Outcome<DAttendClockTokenBean> token = new Outcome<>();
        DAttendClockTokenBean clock = send(new CheckInGenerateTokenRequest(token), token);
        JsonObject user = server.store.find("users", "id", "u1");
        // The token returned matches the clockToken stored for user u1.
        assertEquals(user.get("clockToken").getAsString(), clock.getToken());
        assertTrue(clock.getTime() > 0);

        Outcome<JSONObject> report = new Outcome<>();
        CheckInLocationReportRequest location = new CheckInLocationReportRequest(report);
        // These coordinates and the MAC produce a sign carrying positionName "星桥大厦", and the
        // report adds the first record to the signs store.
        location.setParams(113.9536, 22.5403, false, "aa:bb:cc:dd:ee:ff");
        JSONObject sign = send(location, report).getJSONObject("data");
        assertEquals("星桥大厦", sign.getString("positionName"));
        assertEquals(1, server.store.list("signs").size());

        Outcome<JSONObject> list = new Outcome<>();
        // The list request returns the sign just created as its first entry.
        assertEquals(sign.getString("id"), send(new CheckinSignListRequest(list), list)
                .getJSONArray("data").getJSONObject(0).getString("id"));

        Outcome<JSONObject> update = new Outcome<>();
        CheckinUpdateClockInRequest clockIn = new CheckinUpdateClockInRequest(update);
        // Updates the new sign by its id; the server then stores "拜访客户" as that record's content.
        clockIn.setParams(sign.getString("id"), "拜访客户", "1");
        assertTrue(send(clockIn, update).getBoolean("success"));
        assertEquals("拜访客户", server.store.find("signs", "id", sign.getString("id")).get("content").getAsString());

        Outcome<JSONObject> role = new Outcome<>();
        assertTrue(send(new CheckinRoleRequest(role), role).getJSONObject("data").getBoolean("isAdmin"));
        Outcome<Boolean> networkSet = new Outcome<>();
        assertTrue(send(new CheckInAttendanceNetworkSetRequest(networkSet), networkSet));
        Outcome<JSONObject> groups = new Outcome<>();
        assertEquals(2, send(new CheckinGetSignInGroupRequest(groups), groups).getJSONArray("data").length());

        Outcome<Integer> wifi = new Outcome<>();
        // The answer is 0 at first. After bssid "aa:bb:cc:dd:ee:ff" is written into attend set
        // "as2", the same request returns 1.
        assertEquals(0, (int) send(new CheckinCheckIsWifiClickInAvailableRequest(wifi), wifi));
        server.store.find("attendSets", "id", "as2").addProperty("bssid", "aa:bb:cc:dd:ee:ff");
        Outcome<Integer> wifiAgain = new Outcome<>();
        assertEquals(1, (int) send(new CheckinCheckIsWifiClickInAvailableRequest(wifiAgain), wifiAgain));
    }

    @Test
    public void aCheckInAwayFromEveryPointIsRecordedWithoutAPlaceAndOthersSignsCannotBeUpdated() throws Exception {
        Outcome<JSONObject> report = new Outcome<>();
        CheckInLocationReportRequest location = new CheckInLocationReportRequest(report);
        // These coordinates are away from every point and the auto flag is true with no MAC, so
        // the stored sign has no positionName and has isAutoSign set.
        location.setParams(113.3212, 23.1372, true, null);
        JSONObject sign = send(location, report).getJSONObject("data");
        assertFalse(sign.has("positionName"));
        assertTrue(sign.getBoolean("isAutoSign"));

        // Reassigning the sign to user u2 in the store makes it another user's record. The call
        // itself still succeeds, since send asserts that, but the body reports success false with
        // the error "签到记录不存在".
        server.store.find("signs", "id", sign.getString("id")).addProperty("userId", "u2");
        Outcome<JSONObject> update = new Outcome<>();
        CheckinUpdateClockInRequest clockIn = new CheckinUpdateClockInRequest(update);
        clockIn.setParams(sign.getString("id"), "改别人的", "0");
        JSONObject refused = send(clockIn, update);
        assertFalse(refused.getBoolean("success"));
        assertEquals("签到记录不存在", refused.getString("error"));
    }
}
