package com.galvonex.checkin.homepage;

import com.melvenix.android.ui.activity.MobileCheckInActivity;

/**
 * The daily attendance home page: check-in, as the check-in page does it.
 */
public class DailyAttendHomePageActivity extends MobileCheckInActivity {
}
