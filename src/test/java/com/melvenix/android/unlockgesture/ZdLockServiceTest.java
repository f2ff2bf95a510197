/*
 * Checks that the lock service listens for screen events only while it exists: creating it
 * registers two receivers, and a screen-off broadcast then starts the gesture unlock screen.
 * Destroying it unregisters both, so a later screen-on starts nothing.
 */
package com.melvenix.android.unlockgesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvenix.client.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ZdLockServiceTest {

    @Test
    public void screenOffPutsUpTheUnlockScreenUntilTheServiceStops() {
        // startLockService only issues a start intent, which Robolectric records without running;
        // the service is built separately below.
        ZdLockService.startLockService(TestApp.app());
        assertEquals(ZdLockService.class.getName(),
                shadowOf(TestApp.app()).getNextStartedService().getComponent().getClassName());
        // Counting receivers before and after isolates the service's own registrations from any
        // others the app holds.
        int before = shadowOf(TestApp.app()).getRegisteredReceivers().size();
        ServiceController<ZdLockService> service = Robolectric.buildService(ZdLockService.class).create();
        assertEquals(before + 2, shadowOf(TestApp.app()).getRegisteredReceivers().size());

        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling lets the broadcast reach its receivers before the started activity is checked.
        TestApp.idle();
        assertEquals(UnlockGesturePasswordActivity.class.getName(), TestApp.nextStarted());

        service.destroy();
        assertEquals(before, shadowOf(TestApp.app()).getRegisteredReceivers().size());
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestApp.idle();
        assertEquals(null, TestApp.nextStarted());
    }
}
