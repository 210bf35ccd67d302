/*
 * Builds and updates the foreground notification of the relaxing sound service. createNotification
 * must run first. It stores the notification manager, builder and custom layout in static fields,
 * wires the pause and stop buttons to broadcasts for RelaxingSoundBroadcastReceiver, and starts
 * the service in the foreground. The update methods then edit the shared layout and repost it by
 * calling startForeground again with the same id 321. onDestroyNotification cancels that id.
 */
package com.valmeren.antistress.ui.fragments.relaxing.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valmeren.antistress.R;
import com.valmeren.antistress.ui.fragments.relaxing.receivers.RelaxingSoundBroadcastReceiver;

public class RelaxingSoundNotification {

    public static final String ACTION_PAUSE_MEDIA_PLAYER = "com.dev.antistress.ACTION_PAUSE_MEDIA_PLAYER";
    public static final String ACTION_STOP_MEDIA_PLAYER = "com.dev.antistress.ACTION_STOP_MEDIA_PLAYER";
    /**
     * All three fields are set together in createNotification, so a non-null manager means the
     * builder and layout exist too; before that they are null and the update methods skip
     * reposting.
     */
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder builder;
    private static RemoteViews notificationLayout;

    public static void createNotification(final Service service) {
        PendingIntent pendingIntent = PendingIntent.getService(service, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        Object systemService = service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (systemService != null) {
            notificationManager = (NotificationManager) systemService;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O on, a notification needs a channel, and the same id "321" is
                // passed to the builder; minimum importance with no sound keeps it silent.
                NotificationChannel channel = new NotificationChannel("321", service.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                channel.setLightColor(ContextCompat.getColor(service, R.color.colorPrimary));

                notificationManager.createNotificationChannel(channel);
            }

            // The builder keeps this RemoteViews instance, so later edits to it appear the next
            // time build() is called.
            notificationLayout = new RemoteViews(service.getPackageName(), R.layout.notification_relaxing_sound);
            builder = new NotificationCompat.Builder(service.getApplicationContext(), "321")
                    .setCustomContentView(notificationLayout)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(false)
                    .setContentTitle(service.getResources().getString(R.string.app_name))
                    .setOngoing(true)
                    .setChannelId("321")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);

            notificationLayout.setOnClickPendingIntent(R.id.img_pause, pendingIntentPause(service));
            notificationLayout.setOnClickPendingIntent(R.id.img_stop_notification, pendingIntentStop(service));
            // Makes the service a foreground service, which a start through startForegroundService
            // requires.
            service.startForeground(321, builder.build());
        }

    }

    public static void onDestroyNotification(Context service) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(321);

    }

    public static void updateNotificationText(Service service, String text) {
        if (notificationLayout != null) {
            notificationLayout.setTextViewText(R.id.tv_timer_notification, text);
        }
        // Reposting under the same id replaces the shown notification with the edited layout.
        if (notificationManager != null) service.startForeground(321, builder.build());

    }

    /**
     * isPlaying is the playing state before the toggle: true shows the play icon, false shows
     * the pause icon.
     */
    public static void changePlayButton(Service service, boolean isPlaying) {
        if (notificationLayout != null) {
            if (isPlaying) {
                notificationLayout.setImageViewResource(R.id.img_pause, R.drawable.ic_play);
            } else
                notificationLayout.setImageViewResource(R.id.img_pause, R.drawable.ic_pause);
        }
        if (notificationManager != null) service.startForeground(321, builder.build());
    }

    private static PendingIntent pendingIntentPause(Service service) {
        Intent intent = new Intent(service, RelaxingSoundBroadcastReceiver.class);
        intent.setAction(ACTION_PAUSE_MEDIA_PLAYER);
        // Both button intents use request code 0 but differ in action, so they stay separate
        // PendingIntents; FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        return PendingIntent.getBroadcast(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent pendingIntentStop(Service service) {
        Intent intent = new Intent(service, RelaxingSoundBroadcastReceiver.class);
        intent.setAction(ACTION_STOP_MEDIA_PLAYER);
        return PendingIntent.getBroadcast(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
