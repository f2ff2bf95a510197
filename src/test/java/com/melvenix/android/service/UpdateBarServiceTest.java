/*
 * Checks that the update service, started with an "address" extra pointing at the server's
 * latest.apk, posts a progress notification, saves the package under the external download folder,
 * stops itself and then opens the package installer. It also checks that ProgressData keeps its
 * two counters across a Parcel round trip. The first test marks external storage as mounted before
 * the service starts, because the saved file is looked up under that storage.
 */
package com.melvenix.android.service;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;

import com.dornemex.eas.eclite.download.ProgressData;
import com.melvenix.client.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateBarServiceTest {

    @Test
    public void theNewReleaseDownloadsWithItsProgressInTheNotificationThenTheInstallerOpens() throws Exception {
        StubServer server = TestApp.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent start = new Intent().putExtra("address", server.url() + "/public/app/latest.apk");
        // buildService(...).create() runs only onCreate, so onStartCommand is called by hand on
        // the next line, with startId 1, to begin the download.
        UpdateBarService service = Robolectric.buildService(UpdateBarService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        NotificationManager manager = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read by the service's notifyId right after the start, so it must
        // exist while the download is still running.
        Notification notification = shadowOf(manager).getNotification(UpdateBarService.notifyId);
        assertNotNull(notification);

        // The test treats the service stopping itself as the end of the download, so the file and
        // installer checks below must come after this wait.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        File apk = new File(Environment.getExternalStorageDirectory(), "download/latest.apk");
        // 131072 is the full length the server sends for latest.apk, so a shorter file means the
        // write stopped early.
        assertEquals(131072, apk.length());
        Intent install = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The notification under the same id now carries a contentIntent, so it can be tapped once
        // the download is done.
        assertNotNull(shadowOf(manager).getNotification(UpdateBarService.notifyId).contentIntent);
    }

    @Test
    public void progressDataTravelsThroughAParcel() {
        ProgressData.Builder builder = new ProgressData.Builder();
        builder.setProgress(4096L, 204800L);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(builder.build(), 0);
        // The parcel is rewound to position 0 because reading must start where writing began, not
        // at the end of the written data.
        parcel.setDataPosition(0);
        ProgressData back = parcel.readParcelable(ProgressData.class.getClassLoader());
        assertEquals(4096L, back.getDownloaded());
        assertEquals(204800L, back.getTotal());
    }
}
