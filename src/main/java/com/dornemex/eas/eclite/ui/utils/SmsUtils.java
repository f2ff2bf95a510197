package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Sending a text message from the phone.
 */
public class SmsUtils {

    /**
     * Opens the messaging app with the text addressed to the numbers (comma separated); the
     * screen gets request code 1 back when the user returns.
     */
    public static void sendSms(Activity activity, String numbers, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers.replace(',', ';')));
        intent.putExtra("sms_body", text);
        activity.startActivityForResult(intent, 1);
    }
}
