/*
 * Robolectric tests of the check-in screen and its offline check-in store. setUp starts the stub
 * server, grants fine location and enables the GPS provider; without that, the fix that openAt
 * simulates would not reach the screen. The first test signs in and stops the server, so an
 * automatic check-in lands in the store under the key "10001/u2". It then shows that the row is
 * sent only when that same user opens the page online. The second test drives the store directly
 * and checks its key-scoped insert, query and delete.
 */
package com.melvenix.android.ui.activity;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.checkin.data.database.CheckinSignOfflineHelper;
import com.melvenix.android.domain.Attachment;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobileCheckInActivityTest {

    /**
     * Reassigned mid-test when the server restarts, so lambdas that read this field see the live
     * server, not the stopped one.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Starts the screen with the given "autosign" extra, feeds it one GPS fix at the given point,
     * then idles so the location callback runs before the caller inspects the screen.
     */
    private static MobileCheckInActivity openAt(double latitude, double longitude, boolean autosign) {
        MobileCheckInActivity checkIn = TestApp.start(MobileCheckInActivity.class,
                new Intent(TestApp.app(), MobileCheckInActivity.class).putExtra("autosign", autosign));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) checkIn.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TestApp.idle();
        return checkIn;
    }

    @Test
    public void aCheckInWithoutTheServerIsKeptAndSentWhenThePageOpensOnline() throws Exception {
        CheckinTests.signIn("13800000002", "lisi888");
        // From here on the check-in cannot reach the server, which drives the screen into its
        // offline path.
        server.stop();
        // an automatic check-in, made as the place is found
        MobileCheckInActivity offline = openAt(22.5401, 113.9534, true);
        final TextView status = (TextView) offline.findViewById(R.id.tv_checkin_status);
        // A status starting with "网络不可用" is the sign that the check-in was kept locally instead of
        // sent.
        waitFor(() -> status.getText().toString().startsWith("网络不可用"));
        // Opens the same store the screen wrote to; the key combines "10001" with user u2, so it
        // sees only this user's rows.
        CheckinSignOfflineHelper store = new CheckinSignOfflineHelper(offline, "10001/u2");
        assertEquals(1, store.queryAll().size());
        assertEquals(22.5401, store.queryAll().get(0).lat, 0);

        // A new server instance; the field must be replaced so the later waits poll this server's
        // store.
        server = TestApp.startServer();
        // another user of the device does not send it as theirs
        CheckinTests.signIn("13800000001", "abc123");
        click(openAt(22.53, 113.94, false), R.id.btn_checkin);
        // The server writes its store on its own threads, so the read is done under the store's
        // lock.
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.list("signs").toString().contains("\"latitude\":22.53,");
            }
        });
        assertEquals(1, server.store.list("signs").size());
        // Signed in as a different user, the check-in went out but u2's stored row is untouched:
        // one sign on the server, one row still local.
        assertEquals(1, store.queryAll().size());
        // Clears that user's sign so that index 0 below can only be the sign sent from u2's stored
        // row.
        server.store.list("signs").remove(0);
        CheckinTests.signIn("13800000002", "lisi888");
        MobileCheckInActivity online = openAt(22.53, 113.94, false);
        final TextView sent = (TextView) online.findViewById(R.id.tv_checkin_status);
        waitFor(() -> "签到成功".equals(sent.getText().toString()));
        // Opening the page online as u2 sent the stored row and deleted it locally.
        assertEquals(0, store.queryAll().size());
        assertEquals("星桥大厦", server.store.list("signs").get(0).getAsJsonObject().get("positionName").getAsString());
        assertEquals("u2", server.store.list("signs").get(0).getAsJsonObject().get("userId").getAsString());
        // sent from a page opened by hand, it stays automatic
        assertTrue(server.store.list("signs").get(0).getAsJsonObject().get("isAutoSign").getAsBoolean());
    }

    @Test
    public void theOfflineStoreKeepsOneRowPerCheckInAndListsAndDeletesByCategory() {
        // Two stores with different keys, to show that rows and deletes stay within their own key.
        CheckinSignOfflineHelper mine = new CheckinSignOfflineHelper(TestApp.app(), "10001");
        CheckinSignOfflineHelper other = new CheckinSignOfflineHelper(TestApp.app(), "10002");
        CheckinSignOfflineData data = new CheckinSignOfflineData();
        data.lng = 113.95;
        data.time = 1700000000000L;
        data.clockInType = 2;
        Attachment photo = new Attachment();
        photo.fileId = "f1";
        data.setStatusAttachment(Collections.singletonList(photo));
        // Called before insert; the assertion on back.attachment below checks that the list with
        // fileId "f1" survives the round trip.
        data.attachmentToJson();
        mine.insert(data);
        data.remark = "补签";
        // The same object is inserted twice; the second insert replaces the row found by data.id
        // rather than adding one, so only remark changes.
        mine.insert(data);
        other.insert(new CheckinSignOfflineData());

        List<CheckinSignOfflineData> stored = mine.queryAll();
        // Only one row despite two inserts, and the row in store "10002" is not counted here.
        assertEquals(1, stored.size());
        CheckinSignOfflineData back = mine.query(data.id);
        assertEquals("补签", back.remark);
        assertEquals(1700000000000L, back.time);
        assertEquals(2, back.clockInType);
        assertEquals("f1", back.attachment.get(0).fileId);

        // deleteAll reports the one row it removed from this key; store "10002" keeps its row.
        assertEquals(1, mine.deleteAll());
        assertNull(mine.query(data.id));
        assertEquals(1, other.queryAll().size());
    }
}
