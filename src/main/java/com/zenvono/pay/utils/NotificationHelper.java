/*
 * Posts a single high-importance notification with a title, text, default notification sound and
 * tap intent. On API 26 and above it ensures the channel exists and uses the platform builder.
 * Below that it uses the compat builder, which ignores the channel. Every call uses notification
 * id 1, so a new notification replaces the one already shown.
 */
package com.zenvono.pay.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenvono.pay.ZenvoNoPaySdk;

public class NotificationHelper extends ContextWrapper {
    /**
     * Resolved once when the class loads, so ZenvoNoPaySdk must already be able to supply strings
     * before this class is first used.
     */
    public static final String channelId = ZenvoNoPaySdk.getStringResource("app_name_zenvono");

    /**
     * Fetched lazily on first use and reused for later calls.
     */
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * NotificationChannel exists only from API 26, so this must be called only on those versions,
     * as showNotification does. Creating a channel whose id already exists does not add a
     * duplicate.
     */
    public void createChannel() {
        NotificationChannel channel = new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_HIGH);
        getNotificationManager().createNotificationChannel(channel);
    }

    public void showNotification(String title, String message, PendingIntent pendingIntent) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();

            Notification.Builder notificationBuilder = buildNotification(title, message, pendingIntent);
            notification = notificationBuilder.build();
            // Fixed id 1: posting again replaces the earlier notification instead of stacking
            // another.
            getNotificationManager().notify(1, notification);
        } else {
            NotificationCompat.Builder buildCom = buildCompatNotification(title, message, pendingIntent);
            notification = buildCom.build();
            getNotificationManager().notify(1, notification);
        }
    }

    /**
     * The Notification.Builder constructor taking a channel id needs API 26, so this is only safe
     * to call behind the same version check.
     */
    public Notification.Builder buildNotification(String title, String message, PendingIntent pendingIntent) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        return new Notification.Builder(getApplicationContext(), channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);
    }

    /**
     * Used below API 26, where the channel id passed to the builder has no effect.
     */
    public NotificationCompat.Builder buildCompatNotification(String title, String message, PendingIntent pendingIntent) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_more);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        return notificationBuilder;
    }
}
