/*
 * Covers the check-in help settings screen and the location test screen. The first test picks the
 * second map provider and confirms the choice is kept, both in the location manager singleton and
 * in a new instance of the screen. It then steps through the help pages until back finishes the
 * screen. The second test grants fine location, turns on the GPS provider on the shadow
 * LocationManager and feeds in simulated fixes. It checks the log text through start, success,
 * stop, clear and a failure with the provider off.
 */
package com.galvonex.checkin.activity;

import static com.melvenix.client.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.galvonex.checkin.locationtrisomic.TrisomicTestActivity;
import com.galvonex.location.LocationType;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileCheckInHelpSettingTest {

    /**
     * Returns the View visibility constant of the view with the given id on that screen.
     */
    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void theChosenMapProviderIsKeptAndTheHelpStepsLeadToBack() {
        MobileCheckInHelpSetting help = TestApp.start(MobileCheckInHelpSetting.class);
        assertEquals(View.VISIBLE, shown(help, R.id.iv_setting_amap_icon));
        click(help, R.id.setting_tencent_layout);
        // The first provider's icon becomes INVISIBLE, not GONE, so it keeps its space in the row
        // while the choice is stored.
        assertEquals(View.INVISIBLE, shown(help, R.id.iv_setting_amap_icon));
        assertEquals(LocationType.TENCENT, com.galvonex.location.LocationManager.getInstance(help).getLocationType());

        // A new instance reads the stored provider type and shows the check icon for that
        // provider.
        MobileCheckInHelpSetting again = TestApp.start(MobileCheckInHelpSetting.class);
        assertEquals(View.VISIBLE, shown(again, R.id.iv_setting_tencent_icon));
        // One next press shows "Step 2" and hides the map selection; two more presses hide the
        // next button.
        click(again, R.id.btn_let_next);
        assertEquals("Step 2", ((TextView) again.findViewById(R.id.tv_step)).getText().toString());
        assertEquals(View.GONE, shown(again, R.id.select_map));
        click(again, R.id.btn_let_next);
        click(again, R.id.btn_let_next);
        assertEquals(View.GONE, shown(again, R.id.btn_let_next));
        click(again, R.id.btn_let_back);
        assertTrue(again.isFinishing());
    }

    @Test
    public void theLocationTestStartsAndStopsLocatingAndShowsItsLog() {
        // Permission and the GPS provider are set up before the activity starts, because it begins
        // locating as soon as it opens and logs the start line.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TrisomicTestActivity test = TestApp.start(TrisomicTestActivity.class);
        TextView log = (TextView) test.findViewById(R.id.tv_trisomic_location);
        assertTrue(log.getText().toString(), log.getText().toString().startsWith("开始定位"));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(113.95);
        shadowOf(system).simulateLocation(here);
        // Runs the pending main-looper work, so the fix has reached the log before the text is
        // read.
        TestApp.idle();
        assertTrue(log.getText().toString(), log.getText().toString().startsWith("定位成功：gps 22.54,113.95"));

        click(test, R.id.btn_stop_location);
        assertTrue(log.getText().toString().startsWith("停止定位"));
        // A fix sent after stopping leaves the log unchanged, which shows that updates have
        // stopped reaching the screen.
        shadowOf(system).simulateLocation(here);
        TestApp.idle();
        assertTrue(log.getText().toString().startsWith("停止定位"));
        click(test, R.id.btn_clean);
        assertEquals("", log.getText().toString());

        // With GPS off, pressing start logs a failure for the gps provider straight away.
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(test, R.id.btn_start_location);
        assertTrue(log.getText().toString(), log.getText().toString().startsWith("定位失败：gps 未开启"));
    }
}
