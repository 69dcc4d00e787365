/*
 * Creates the app's notification channel when constructed on Android 8.0 or later, then builds
 * notifications on that channel with a fixed icon and expandable text. show posts each one under a
 * fresh id from a counter shared by every instance, so successive calls add new notifications
 * instead of replacing earlier ones.
 */
package com.selbenix.app.tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selbenix.app.R;

/**
 * 通知: build 只建出通知(如前台服务用), show 建出并显示。
 */
public class NotificationBuilder {
    private static final String CHANNEL_ID = "vodapp";
    /**
     * Static, starting at 1000 and incremented after each post; it starts again from 1000 whenever
     * the process restarts.
     */
    private static int nextId = 1000;
    private final Context context;
    private final NotificationManager manager;

    public NotificationBuilder(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            // Creating a channel with an id that already exists only updates its name, so
            // constructing a new builder for each notification is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public Notification build(String title, String text, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_info)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true);
        // Without an intent, tapping the notification opens nothing; auto-cancel still dismisses
        // it.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        return builder.build();
    }

    public void show(String title, String text, PendingIntent pendingIntent) {
        if (manager != null) {
            manager.notify(nextId++, build(title, text, pendingIntent));
        }
    }
}
