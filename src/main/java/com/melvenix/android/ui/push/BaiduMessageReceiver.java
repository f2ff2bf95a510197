/*
 * Android broadcast receiver whose onReceive takes no action, so any broadcast delivered to it is
 * ignored.
 */
package com.melvenix.android.ui.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaiduMessageReceiver extends BroadcastReceiver {
    public static final String TAG = BaiduMessageReceiver.class
            .getSimpleName();
    
    
    private Intent intent=null;
    private PendingIntent pendingIntent=null;
    /**
     * Static, so one flag, starting false, is shared by all instances in the process.
     */
    static AtomicBoolean registered = new AtomicBoolean(false);
    private Notification notification= NotificationFactory.getNotification();
    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
