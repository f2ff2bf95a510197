/*
 * Robolectric tests for check-in reminders: the list screen, its repeat-day picker, the alarm it
 * schedules and the two receivers that turn a due reminder into a notification. Each test starts
 * the stub server first, and the list test signs in before opening the screen. The list test runs
 * as one story, so its row indexes depend on the order the earlier steps leave behind. The
 * receiver tests write a reminder straight through the DAO, then call onReceive directly and
 * inspect the shadow NotificationManager.
 */
package com.melvenix.android.ui.activity;

import static com.melvenix.android.ui.activity.CheckinTests.child;
import static com.melvenix.android.ui.activity.CheckinTests.result;
import static com.melvenix.client.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.checkin.receiver.CheckinRemindReceiver;
import com.melvenix.android.dao.CheckInDao;
import com.melvenix.android.data.prefs.CheckinPrefs;
import com.melvenix.android.domain.SignRemindInfo;
import com.melvenix.android.service.SignRemind_Receiver;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobileSignReminderActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    /**
     * Builds a fresh row view from the adapter rather than reading a child of the ListView, so it
     * works even though Robolectric never lays the list out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String time(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_remindtime)).getText().toString();
    }

    /**
     * Drives whichever TimePickerDialog opened last. It sets the time and presses OK, then idles
     * so the list and the DAO reflect the pick before the caller asserts.
     */
    private static void pick(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /**
     * The list starts with two stored reminders, 08:30 and 17:30, and is kept sorted by time. A
     * new 12:05 therefore lands at row 1, and retiming 12:05 to 07:45 moves that reminder to row
     * 0.
     */
    @Test
    public void remindersAreAddedRetimedRepeatedSwitchedOnAndDeleted() throws Exception {
        CheckinTests.signIn("13800000001", "abc123");
        MobileSignReminderActivity reminders = TestApp.start(MobileSignReminderActivity.class);
        ListView list = (ListView) reminders.findViewById(R.id.list_signremind);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("08:30", time(list, 0));
        assertEquals("17:30", time(list, 1));
        assertEquals("工作日", ((TextView) row(list, 1).findViewById(R.id.tv_weekmark)).getText().toString());

        reminders.getTitleBar().getTopRightBtn().performClick();
        pick(12, 5);
        assertEquals("12:05", time(list, 1));
        reminders.getTitleBar().getTopRightBtn().performClick();
        // 08:30 already exists, so the add is refused with a toast and the count stays at the
        // three reached after 12:05 was added.
        pick(8, 30);
        assertEquals(getString(R.string.hint_same_time), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());

        row(list, 1).findViewById(R.id.signreminer_top).performClick();
        pick(7, 45);
        assertEquals("07:45", time(list, 0));

        row(list, 0).findViewById(R.id.signreminer_bottom).performClick();
        MobileSignRepeatActivity repeat = child(reminders);
        click(repeat, R.id.monday_layout);
        click(repeat, R.id.wednesday_layout);
        repeat.getTitleBar().getTopRightBtn().performClick();
        // Mon and Wed map to the week-day digits "24", which follow Calendar.DAY_OF_WEEK numbering
        // (Sunday 1, Monday 2, Wednesday 4).
        result(reminders, repeat);
        assertEquals("周一,周三", ((TextView) row(list, 0).findViewById(R.id.tv_weekmark)).getText().toString());

        AlarmManager alarms = (AlarmManager) reminders.getSystemService(Context.ALARM_SERVICE);
        assertEquals(SignRemind_Receiver.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        List<SignRemindInfo> stored = new CheckInDao("").queryAll();
        // The reminder added during this test is the last entry the DAO returns, and it now holds
        // the 07:45 time and the days picked above.
        SignRemindInfo early = stored.get(stored.size() - 1);
        assertEquals("07:45", early.getRemindTime());
        assertEquals("24", early.getWeekDays());
        // Switching off row 0 leaves no alarm at all, so none of the other reminders was on.
        // Switching on row 1 (08:30) schedules one again and marks the first stored reminder as
        // on.
        row(list, 0).findViewById(R.id.switch_signremid).performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        row(list, 1).findViewById(R.id.switch_signremid).performClick();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(new CheckInDao("").queryAll().get(0).isRemind());

        // The delete icon is used right after a long press on the row's top part. The confirm
        // dialog has to be accepted before the row is removed.
        row(list, 0).findViewById(R.id.signreminer_top).performLongClick();
        row(list, 0).findViewById(R.id.im_signremind_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(2, new CheckInDao("").queryAll().size());
        // The deleted reminder was off, so the alarm for the 08:30 reminder that is still on stays
        // scheduled.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    private static String getString(int id) {
        return TestApp.app().getString(id);
    }

    /**
     * Opens the repeat screen on a reminder set to the "never" mark and taps the given days, where
     * 0 is Monday and 6 is Sunday. It returns the result's marks and week-day digits joined by
     * "/". For example, days 5 and 6 give "周六,周日/71", because Saturday is 7 and Sunday is 1 in
     * Calendar numbering.
     */
    private static String repeatMarks(int... days) throws Exception {
        SignRemindInfo reminder = new SignRemindInfo();
        reminder.setWeekMarks("永不");
        MobileSignRepeatActivity repeat = TestApp.start(MobileSignRepeatActivity.class,
                new Intent(TestApp.app(), MobileSignRepeatActivity.class).putExtra("signReminderInfo", reminder));
        int[] rows = {R.id.monday_layout, R.id.tuesday_layout, R.id.wednesday_layout, R.id.thursday_layout,
                R.id.friday_layout, R.id.saturday_layout, R.id.sunday_layout};
        for (int day : days) {
            click(repeat, rows[day]);
        }
        repeat.getTitleBar().getTopRightBtn().performClick();
        SignRemindInfo chosen = (SignRemindInfo) shadowOf(repeat).getResultIntent().getSerializableExtra("signReminderresultInfo");
        return chosen.getWeekMarks() + "/" + chosen.getWeekDays();
    }

    @Test
    public void repeatDaysAreNamedAsAWholeWhereTheyCan() throws Exception {
        // Monday to Friday collapse into the workday mark and all seven days into the every-day
        // mark. No day keeps the "never" mark with an empty digit string, and any other set is
        // listed day by day.
        assertEquals("工作日/23456", repeatMarks(0, 1, 2, 3, 4));
        assertEquals("每天/2345671", repeatMarks(0, 1, 2, 3, 4, 5, 6));
        assertEquals("永不/", repeatMarks());
        assertEquals("周六,周日/71", repeatMarks(5, 6));
    }

    /** A reminder that is on, for now (today, this minute) or for another day. */
    private static void remindAt(boolean today) throws Exception {
        Calendar now = Calendar.getInstance();
        // After second 55 the test waits six seconds, so the minute written here is still the
        // current minute when the receiver checks it.
        if (now.get(Calendar.SECOND) > 55) {
            Thread.sleep(6000);
            now = Calendar.getInstance();
        }
        SignRemindInfo reminder = new SignRemindInfo();
        reminder.setId("r1");
        reminder.setRemind(true);
        reminder.setRemindTime(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
        // For another day it stores tomorrow's week day: DAY_OF_WEEK % 7 + 1 turns Saturday (7)
        // into Sunday (1) and Monday (2) into Tuesday (3).
        reminder.setWeekDays(String.valueOf(today ? now.get(Calendar.DAY_OF_WEEK) : now.get(Calendar.DAY_OF_WEEK) % 7 + 1));
        new CheckInDao("").saveOrUpdate(reminder);
    }

    @Test
    public void theAlarmNotifiesOnlyOnADayAndMinuteOfAReminderThatIsOn() throws Exception {
        NotificationManager notifications = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        remindAt(false);
        // The reminder is on and the minute matches, but the day does not, so no notification is
        // posted.
        new SignRemind_Receiver().onReceive(TestApp.app(), new Intent());
        assertEquals(0, shadowOf(notifications).size());

        remindAt(true);
        new SignRemind_Receiver().onReceive(TestApp.app(), new Intent());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Pins the raw sound's resource id, because the channel's sound URI below names that
        // resource by number under the app package.
        assertEquals(0x7f060003, R.raw.sound_effect_new_message);
        assertEquals("android.resource://com.melvenix.client/2131099651",
                notifications.getNotificationChannel(shown.getChannelId()).getSound().toString());
        // Tapping the notification opens the check-in screen.
        assertEquals(MobileCheckInActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void checkinRemindNotifiesOnceAMinute() throws Exception {
        NotificationManager notifications = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        remindAt(true);
        CheckinRemindReceiver receiver = new CheckinRemindReceiver();
        receiver.onReceive(TestApp.app(), new Intent());
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(CheckinPrefs.getLastRemindTime() > 0);
        // After the notification is cancelled, a second onReceive in the same minute posts
        // nothing, because the last remind time stored in prefs blocks it.
        CheckinRemindReceiver.cancelRemindNotification();
        receiver.onReceive(TestApp.app(), new Intent());
        assertEquals(0, shadowOf(notifications).size());

        // Times are in milliseconds. 6,010,000 and 6,050,000 both fall in minute 100, so they
        // match. Minute 100 at second 59 and the start of minute 101 do not match, and neither do
        // minutes 100 and 160, which are an hour apart.
        assertTrue(receiver.isSameMinute(60_000L * 100 + 10_000, 60_000L * 100 + 50_000));
        assertFalse(receiver.isSameMinute(60_000L * 100 + 59_000, 60_000L * 101));
        assertFalse(receiver.isSameMinute(60_000L * 100, 60_000L * 160));
    }
}
