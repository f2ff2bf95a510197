/*
 * Reads the newest SMS in the inbox each time the inbox changes and looks for the first run of 4
 * to 6 digits that stands alone. For "Code 123456 valid", it sends 123456. A run of 7 digits such
 * as 1234567 gives no match, because the lookarounds reject any 4 to 6 digit part that has a digit
 * next to it. Since the handler is passed to super, onChange runs on that handler's thread.
 */
package com.dornemex.eas.eclite.support.common;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox: the code (4 to 6 digits) of a new message goes to the handler as
 * message what, with the code as obj.
 */
public class SmsContentObserver extends ContentObserver {

    private final Context context;
    private final Handler handler;
    private final int what;

    public SmsContentObserver(Context context, Handler handler, int what) {
        super(handler);
        this.context = context;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        // A null cursor means the query gave nothing to read, so nothing is sent.
        if (cursor == null) {
            return;
        }
        try {
            // Only the first row is read, and "date desc" makes it the newest message.
            if (cursor.moveToFirst()) {
                Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(cursor.getString(0));
                if (matcher.find()) {
                    handler.obtainMessage(what, matcher.group()).sendToTarget();
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even when matching throws.
            cursor.close();
        }
    }
}
