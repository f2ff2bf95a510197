/*
 * A lazily created single instance that shows notifications titled with the app name. On Android O
 * and later each call first creates the channel for its sound, for example a sound whose last path
 * segment is chime gets the channel melvenix_chime. It then posts through the system manager,
 * which replaces any shown notification with the same id. cancel removes one by id using the
 * application context.
 */
package com.melvenix.android.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

/**
 * Posts and removes the app's notifications; one with the id of a shown one replaces it.
 */
public class NotificationHelper {

    private static final String CHANNEL = "melvenix";
    private static NotificationHelper instance;

    /**
     * synchronized, so two threads cannot each create their own instance.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows the text; a tap starts the intent's screen.
     */
    public void showNotification(Context context, int id, int smallIcon, int largeIcon, String text, Intent intent, Uri sound) {
        // The sound belongs to the channel: one channel per sound.
        String channel = sound == null ? CHANNEL : CHANNEL + "_" + sound.getLastPathSegment();
        // Channels exist only from Android O. Creating a channel id that already exists is
        // allowed, but the system keeps the settings the channel first had, including its sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel created = new NotificationChannel(channel,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            created.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            manager(context).createNotificationChannel(created);
        }
        // The id is also the PendingIntent request code, so notifications with different ids keep
        // separate intents, and FLAG_UPDATE_CURRENT refreshes the extras for a repeated id.
        // FLAG_IMMUTABLE stops the sender from filling in the intent. The builder's sound only
        // takes effect below Android O.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setSound(sound)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager(context).notify(id, builder.build());
    }

    public void cancel(int id) {
        manager(MelvenixApplication.getContext()).cancel(id);
    }
}
