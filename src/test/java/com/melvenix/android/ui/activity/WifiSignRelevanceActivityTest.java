/*
 * Robolectric tests for linking the connected Wi-Fi network to an attendance set, and for the
 * Wi-Fi auto check-in time window. The linking tests fake the WifiManager's connection info, start
 * the screen with an attendance-set id, and check both the screen and the stub server's store. A
 * non-admin is refused with a toast. The settings test shows that the time fields work only while
 * the switch is on, that the switch follows changes made through NetworkInfoHelper, and that the
 * chosen times are shown again when the screen is reopened.
 */
package com.melvenix.android.ui.activity;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WifiSignRelevanceActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    /**
     * ProgressDialog is itself an AlertDialog, so it is excluded; otherwise a loading spinner
     * would count as the "linked" confirmation.
     */
    private static boolean linkedDialogShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog && !(latest instanceof android.app.ProgressDialog) && latest.isShowing();
    }

    @Test
    public void anAdminLinksTheConnectedWifiToASetAndTellsEveryone() throws Exception {
        CheckinTests.signIn("13800000001", "abc123");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is set with surrounding quotes, as Android reports it, and the screen shows it
        // without them.
        shadowOf(wifi).setSSID("\"XQ-Office\"");
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) TestApp.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        final WifiSignRelevanceActivity relevance = TestApp.start(WifiSignRelevanceActivity.class,
                new Intent(TestApp.app(), WifiSignRelevanceActivity.class)
                        .putExtra("wifireleavance_attendsetidkey", "as1")
                        .putExtra("wifireleavance_attendsetnamekey", "星桥总部"));
        assertEquals("XQ-Office", ((TextView) relevance.findViewById(R.id.tv_wifireleavance_ssid)).getText().toString());
        assertEquals("星桥总部", ((TextView) relevance.findViewById(R.id.tv_wifireleavance_point)).getText().toString());
        // Clears earlier dialogs so only one raised by this click can satisfy the wait.
        ShadowDialog.reset();
        click(relevance, R.id.tv_releavance_wifi);
        waitFor(WifiSignRelevanceActivityTest::linkedDialogShown);
        // The link request stores both the SSID and the BSSID on attendance set as1 on the server.
        JsonObject set = server.store.find("attendSets", "id", "as1");
        assertEquals("XQ-Office", set.get("ssid").getAsString());
        assertEquals("aa:bb:cc:dd:ee:ff", set.get("bssid").getAsString());

        // a member working in another of her teams is told too
        server.store.find("users", "id", "u2").addProperty("eid", "10002");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(relevance::isFinishing);
        // Confirming sends a notice to each member to be told, two in all once user u2 also has
        // team 10002, and the notice text names the network.
        assertEquals(2, server.store.list("notices").size());
        assertTrue(server.store.list("notices").get(0).getAsJsonObject().get("text").getAsString().contains("XQ-Office"));
    }

    @Test
    public void aColleagueMayNotLinkWifi() throws Exception {
        CheckinTests.signIn("13800000002", "lisi888");
        WifiSignRelevanceActivity relevance = TestApp.start(WifiSignRelevanceActivity.class,
                new Intent(TestApp.app(), WifiSignRelevanceActivity.class).putExtra("wifireleavance_attendsetidkey", "as1"));
        ShadowDialog.reset();
        click(relevance, R.id.tv_releavance_wifi);
        waitFor(() -> "只有考勤管理员可以设置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(linkedDialogShown());
        // A refused link leaves the set's BSSID empty on the server.
        assertEquals("", server.store.find("attendSets", "id", "as1").get("bssid").getAsString());
    }

    @Test
    public void theAutoSignWindowIsEditedOnlyWhileOnAndReadBack() {
        WifiAutoSignSettingActivity settings = TestApp.start(WifiAutoSignSettingActivity.class);
        SwitchCompat enabled = (SwitchCompat) settings.findViewById(R.id.mobile_im_check);
        assertFalse(enabled.isChecked());
        ShadowDialog.reset();
        // While the switch is off the start-time field opens no picker.
        click(settings, R.id.tv_wifisign_startfrom);
        assertNull(ShadowDialog.getLatestDialog());

        click(settings, R.id.status_layout);
        assertTrue(enabled.isChecked());
        click(settings, R.id.tv_wifisign_startfrom);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("08:15", NetworkInfoHelper.getStartFromTime());

        // The switch follows the stored flag once the main looper runs, so the screen reacts to
        // changes made elsewhere.
        NetworkInfoHelper.setWifiAutoSignEnabled(false);
        TestApp.idle();
        assertFalse(enabled.isChecked());
        NetworkInfoHelper.setWifiAutoSignEnabled(true);
        TestApp.idle();
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Pressing back returns the enabled flag to the caller.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("wifisignenablekey", false));

        WifiAutoSignSettingActivity again = TestApp.start(WifiAutoSignSettingActivity.class);
        assertEquals("08:15", ((TextView) again.findViewById(R.id.tv_wifisign_startfrom)).getText().toString());
        // The start time picked earlier is read back from prefs. The end time was never edited
        // here and reads 19:00.
        assertEquals("19:00", ((TextView) again.findViewById(R.id.tv_wifisign_endto)).getText().toString());
    }
}
