/*
 * Drives the about screen against a test server started before each test. It checks the version
 * label and the update check against the server's beta channel record. Accepting the update dialog
 * must start the update service with the download address. Five taps on the version label must
 * open a diagnostics list. Each test starts the fragment through TestApp, clicks views by id and
 * polls with waitFor, because the check's answer arrives after the click returns.
 */
package com.melvenix.android.ui.fragment;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.service.UpdateBarService;
import com.melvenix.android.ui.push.FindBugsActivity;
import com.melvenix.android.ui.push.FindBugsResultActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Set before every test body, because the tests read url() and edit the store of this same
        // server the fragment talks to.
        server = TestApp.startServer();
    }

    @Test
    public void theUpdateCheckOffersTheBetaChannelsNewerVersionAndTheUpdateServiceFetchesIt() throws Exception {
        AboutFragment about = TestApp.start(AboutFragment.class);
        assertEquals("版本:1.0.0", ((TextView) about.findViewById(R.id.tv_yzjversion)).getText().toString());

        click(about, R.id.layoutCheck);
        // The check answers asynchronously, so alertDialog stays null right after the click; the
        // test polls until the fragment has built it.
        waitFor(() -> about.alertDialog != null);

        // The dialog's message is the release note of the beta channel's version, which here is
        // newer than the installed 1.0.0.
        assertEquals("修复已知问题，提升稳定性", Shadows.shadowOf(about.alertDialog).getMessage().toString());
        about.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handler before the started-service queue is read.
        TestApp.idle();
        Intent update = Shadows.shadowOf(TestApp.app()).getNextStartedService();
        assertEquals(UpdateBarService.class.getName(), update.getComponent().getClassName());
        // The expected address is the server's own url() plus the apk path, so the assertion holds
        // for whatever base the server reports.
        assertEquals(server.url() + "/public/app/latest.apk", update.getStringExtra("address"));
    }

    @Test
    public void anUpToDateOrFailedCheckIsSaidInAnAlert() throws Exception {
        // Setting the beta version equal to the installed 1.0.0 makes the check report up to date.
        // Removing the beta entry afterwards reaches the no-version-for-this-channel message on
        // the same fragment.
        server.store.seed.getAsJsonObject("versions").getAsJsonObject("beta").addProperty("version", "1.0.0");
        AboutFragment about = TestApp.start(AboutFragment.class);
        click(about, R.id.layoutCheck);
        // The latest dialog is fetched again on every poll, since each check shows a new dialog.
        waitFor(() -> "当前已是最新版本".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        server.store.seed.getAsJsonObject("versions").remove("beta");
        click(about, R.id.layoutCheck);
        waitFor(() -> "没有该渠道的版本".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void fiveQuickTapsOnTheVersionOpenTheDiagnosticsList() throws Exception {
        AboutFragment about = TestApp.start(AboutFragment.class);
        // Four taps must start nothing and the fifth opens the menu, so the tap count is exact.
        for (int i = 0; i < 4; i++) {
            click(about, R.id.tv_yzjversion);
        }
        assertEquals(null, TestApp.nextStarted());
        click(about, R.id.tv_yzjversion);

        FindBugsActivity menu = (FindBugsActivity) TestApp.follow();
        ListView entries = (ListView) menu.findViewById(R.id.org_list);
        // Position 1 of the diagnostics menu leads to the installed-apps result screen checked
        // below.
        entries.performItemClick(null, 1, 1);
        FindBugsResultActivity result = (FindBugsResultActivity) TestApp.follow();
        ListView apps = (ListView) result.findViewById(R.id.org_list);
        assertEquals("已安装的应用", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        // The first row is the app's own package and its version, joined by one space.
        assertEquals("com.melvenix.client 1.0.0", apps.getAdapter().getItem(0));
    }
}
