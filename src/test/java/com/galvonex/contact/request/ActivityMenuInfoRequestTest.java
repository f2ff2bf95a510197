/*
 * Tests that ActivityMenuInfoRequest, sent while signed in, returns the menu and leaves its values
 * in the settings preferences. It also checks that fields the server leaves out come back as the
 * values the test expects, and that a replaced openToken is answered with a 401 error. fetch hands
 * each request to the shared NetworkEngine and waits until the listener has received a reply.
 */
package com.galvonex.contact.request;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.event.ActivityMenuInfo;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMenuInfoRequestTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    private static Response<ActivityMenuInfo> fetch() throws Exception {
        // A one-slot array lets the anonymous listener pass the response out, because a captured
        // local must be effectively final. waitFor is given the check that this slot has been
        // filled.
        final Response<?>[] reply = new Response<?>[1];
        NetworkEngine.getInstance().enqueue(new ActivityMenuInfoRequest(new Response.Listener<ActivityMenuInfo>() {
            @Override
            public void onResponse(Response<ActivityMenuInfo> response) {
                reply[0] = response;
            }
        }));
        waitFor(() -> reply[0] != null);
        // The slot is typed Response<?>, so an unchecked cast restores the element type. It
        // matches because the only listener that fills the slot receives
        // Response<ActivityMenuInfo>.
        @SuppressWarnings("unchecked")
        Response<ActivityMenuInfo> result = (Response<ActivityMenuInfo>) reply[0];
        return result;
    }

    /**
     * Opens the preferences file that the assertions read the stored menu values from. It is
     * looked up afresh on each call.
     */
    private static SharedPreferences prefs() {
        return TestApp.app().getSharedPreferences("melvenix_settings", Context.MODE_PRIVATE);
    }

    @Test
    public void theSignedRequestGetsTheMenuAndKeepsItsValues() throws Exception {
        SignIn.as("13800000002", "lisi888");
        ActivityMenuInfo menu = fetch().getResult();

        assertEquals("u2", menu.userId);
        assertEquals("春节活动", prefs().getString("activity_menu_title", null));
        assertEquals("spring2027", prefs().getString("activity_menu_id", null));
        assertEquals("http://m.cloudwork.example/holiday/spring.png", prefs().getString("activity_menu_pop", null));
        // This key is the fixed prefix joined to the menu id asserted two lines above, so the
        // check depends on that id.
        assertEquals(1, prefs().getInt("activity_show_pop_spring2027", 0));
        assertTrue(prefs().getBoolean("activity_menu_show", false));
    }

    @Test
    public void missingFieldsTakeTheirDefaultsAndAnUnsignedCallIsRefused() throws Exception {
        SignIn.as("13800000002", "lisi888");
        // Both fields are removed from the stub server's seed before the request, so the response
        // lacks them. The asserts then expect showPop to be 2 and showMenu to be true.
        server.store.seed.getAsJsonObject("holidayMenu").remove("showPop");
        server.store.seed.getAsJsonObject("holidayMenu").remove("showMenu");
        ActivityMenuInfo menu = fetch().getResult();
        assertEquals(2, menu.showPop);
        assertTrue(menu.showMenu);

        // Overwriting the stored openToken with a value the server does not know makes the same
        // request unsigned. commit writes synchronously, so the next fetch already sees the new
        // token.
        prefs().edit().putString("openToken", "forged").commit();
        assertEquals(401, fetch().getError().getErrorCode());
    }
}
