/*
 * Turns the downloader's progress broadcasts into a foreground notification and switches this on
 * or off as the whole process becomes visible or hidden. A ProcessLifecycleOwner observer
 * suppresses and clears the notifications when the app comes to the foreground. When the app goes
 * to the background, it lifts suppression and replays the latest state from DownloadService.Info,
 * so progress appears without waiting for the next broadcast. Each progress broadcast updates one
 * lazily created builder and calls startForeground on the owning service. The owner must call
 * onDestroy to unregister the observer.
 */
package com.evririo.sales.data.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.evririo.sales.R;

/**
 * Receives downloader broadcasts and shows the download progress as a foreground
 * notification while the app is in the background.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Also used as the notification channel id, both when the channel is created and when the
     * builder is made.
     */
    public static final String TAG_DOWNLOAD = "Auto update";
    public static final int NOTIFICATION_ID_UPDATING = 1001;
    public static final int NOTIFICATION_ID_COMPLETE = 1010;
    private final Context context;
    private final Service service;
    private final NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Starts as true, so nothing is shown until the process observer first reports that the app
     * has stopped.
     */
    private boolean notificationsSuppressed = true;

    /**
     * The application context supplies system services and resources, while the service itself is
     * kept for startForeground and stopForeground. The channel is created here, before any
     * notification can be posted.
     */
    protected NotificationBroadcastReceiver(Service service) {
        this.context = service.getApplicationContext();
        this.service = service;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(processLifecycleListener);
    }

    protected void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(processLifecycleListener);
    }

    private void suppressNotifications(boolean suppress) {
        notificationsSuppressed = suppress;
        // Suppressing drops foreground state and cancels both notification ids, so no stale
        // progress or completion notice stays visible while the app is in the foreground.
        if (notificationsSuppressed) {
            service.stopForeground(true);
            notificationManager.cancel(NOTIFICATION_ID_UPDATING);
            notificationManager.cancel(NOTIFICATION_ID_COMPLETE);
        } else {
            // Feeds the last saved state back through onReceive, which now passes the suppression
            // check. A saved UPDATE_COMPLETE state is skipped because there is no progress left to
            // show.
            if (DownloadService.Info.isRunning()) {
                Intent intent = DownloadService.Info.getUpdateState().getValue();
                if (intent != null && !"com.EvriRio.bamreports.action.UPDATE_COMPLETE".equals(intent.getAction()))
                    onReceive(service.getApplicationContext(), intent);

            }
        }
    }

    // Notifications are shown only while the app is in the background
    private final LifecycleObserver processLifecycleListener = new DefaultLifecycleObserver() {
        @Override
        public void onStart(LifecycleOwner owner) {
            suppressNotifications(true);
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            suppressNotifications(false);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // All broadcasts are ignored while the app is in the foreground.
        if (notificationsSuppressed) return;
        if (intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "com.EvriRio.bamreports.action.DOWNLOADING":
                long bytesDone = intent.getLongExtra("bytes_done", 0);
                long bytesTotal = intent.getLongExtra("bytes_total", 1);
                // The float division keeps the fraction before scaling: 250 of 1000 bytes gives
                // 0.25 * 100 = 25. A missing bytes_total defaults to 1, so the divisor is not
                // zero.
                int percent = (int) (bytesDone / (float) bytesTotal * 100);
                // Negative estimates are clamped to 0, which updateNotification shows as empty
                // text.
                updateNotification(percent, Math.max(0L, intent.getLongExtra("time_remaining", DownloadServiceKt.VALUE_NO_READING)));
                break;
            case "com.EvriRio.bamreports.action.UPDATE_COMPLETE":
                // Passing true also removes the progress notification.
                service.stopForeground(true);
                break;
        }
    }

    private void updateNotification(int percent, long timeRemaining) {
        // The builder is created once and reused, so each update only changes the time, text and
        // progress.
        if (builder == null) {
            // PRIORITY_LOW applies on devices before API 26, where there are no channels. Newer
            // devices use the channel's IMPORTANCE_LOW instead.
            builder = new NotificationCompat.Builder(context, TAG_DOWNLOAD)
                    .setContentTitle(context.getString(R.string.downloader_notification_title))
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentIntent(getStartActIntent())
                    .setPriority(Notification.PRIORITY_LOW)
                    .setSmallIcon(android.R.drawable.stat_sys_download);
        }
        final String remaining = timeRemaining <= 0L ? "" : DownloadTracker.formatMillisRemaining(context.getResources(), timeRemaining);
        // At 0 percent, including the very first reading, the progress bar is indeterminate.
        boolean indeterminate = percent == 0;
        // The timestamp shown is the estimated finish time: now plus the remaining milliseconds.
        builder.setWhen(System.currentTimeMillis() + Math.max(0L, timeRemaining))

                .setContentText(remaining)
                .setProgress
                        (100, percent, indeterminate)
        ;
        Notification builtNotification = builder.build();
        // Posting under the same id each time replaces the notification in place and keeps the
        // service in the foreground.
        service.startForeground(NOTIFICATION_ID_UPDATING, builtNotification);
    }

    private PendingIntent getStartActIntent() {
        Intent openIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        openIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // CLEAR_TOP with SINGLE_TOP brings back an existing launcher activity instead of stacking
        // a new one. NEW_TASK is needed because the start comes from a notification rather than
        // from inside an activity.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 1, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent getMainActIntent() {
        Intent openIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        openIntent.addCategory(Intent.CATEGORY_DEFAULT);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 1, openIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent getCancelIntent() {
        Intent intent = new Intent("com.EvriRio.bamreports.CANCEL_DOWNLOADER");
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationChannel channel = new NotificationChannel(TAG_DOWNLOAD, context.getString(R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(context.getString(R.string.download_channel_description));
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);

        }
    }
}
