package com.melvenix.android.ui.push;

import android.app.Notification;

import com.melvenix.client.R;

/**
 * The notification a pushed message is shown with: the app's icon, cleared when tapped. It needs
 * no context, as receivers build it when they are made.
 */
public class NotificationFactory {

    public static Notification getNotification() {
        Notification notification = new Notification();
        notification.icon = R.drawable.app_icon;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }
}
