/*
 * Robolectric test that walks the check-in settings screen as one signed-in user. It checks that
 * the device-id dialog, a pinned shortcut to the check-in screen, and the Wi-Fi sign switch work.
 * It also checks the two entries that open the check-point list and the reminder screens. The
 * Wi-Fi switch is checked both ways: turning it on is written to the server, and a RESULT_OK from
 * the settings page it opened, carrying false, turns it off on the server and on screen.
 */
package com.melvenix.android.ui.activity;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.AppUtils;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobileCheckInSetupActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    @Test
    public void settingsShowTheDeviceIdMakeTheShortcutTurnWifiSignOnAndOpenTheirPages() throws Exception {
        CheckinTests.signIn("13800000001", "abc123");
        final MobileCheckInSetupActivity setup = TestApp.start(MobileCheckInSetupActivity.class);
        assertEquals(View.VISIBLE, setup.findViewById(R.id.setcheckpoint_layout).getVisibility());

        click(setup, R.id.deviceid_layout);
        String message = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // The dialog text must begin with the device id and a newline, and that id must be exactly
        // 32 characters; the message is the assertion text so a failure shows it.
        assertTrue(message, message.startsWith(AppUtils.getDeviceIdInfo() + "\n") && AppUtils.getDeviceIdInfo().length() == 32);

        click(setup, R.id.shortcut_layout);
        // Clicking the row pins a shortcut at once; the first pinned one must be labelled "签到" and
        // open MobileCheckInActivity.
        List<ShortcutInfo> pinned = setup.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("签到", pinned.get(0).getShortLabel().toString());
        assertEquals(MobileCheckInActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());

        final TextView status = (TextView) setup.findViewById(R.id.tv_wifi_status);
        assertEquals("关闭", status.getText().toString());
        click(setup, R.id.wifiauto_layout);
        waitFor(() -> "开启".equals(status.getText().toString()));
        // The switch is stored on the server for user u1, so the on state is not only a label
        // change.
        assertTrue(server.store.find("users", "id", "u1").get("wifiSign").getAsBoolean());
        // A fresh instance of the screen also shows "开启", so the state is read back rather than
        // kept only in the first instance's views.
        assertEquals("开启", ((TextView) TestApp.start(MobileCheckInSetupActivity.class).findViewById(R.id.tv_wifi_status)).getText().toString());
        // The settings page opens; turned off there, the server is told.
        android.content.Intent settings = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(WifiAutoSignSettingActivity.class.getName(), settings.getComponent().getClassName());
        // -1 is RESULT_OK; returning "wifisignenablekey" false makes the screen tell the server to
        // switch off.
        shadowOf(setup).receiveResult(settings, -1, new android.content.Intent().putExtra("wifisignenablekey", false));
        waitFor(() -> !server.store.find("users", "id", "u1").get("wifiSign").getAsBoolean());
        assertEquals("关闭", status.getText().toString());

        // The last two rows only navigate; nextStarted names the activity class each one launched.
        click(setup, R.id.setcheckpoint_layout);
        assertEquals(MobileCheckPointManagmentActivity.class.getName(), TestApp.nextStarted());
        click(setup, R.id.singremind_layout);
        assertEquals(MobileSignReminderActivity.class.getName(), TestApp.nextStarted());
    }
}
