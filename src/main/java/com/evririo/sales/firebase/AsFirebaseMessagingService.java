package com.evririo.sales.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evririo.sales.DownloadActivity;
import com.evririo.sales.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Service receiving Push notification messages from Firebase
 *
 */
public class AsFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessage";
    public static final String EXTRA_FROM_NOTIFICATION = "fromnotif";
    public static final String CHANNEL_PUSH_MESSAGE = "push_notification";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CONTENT_ID = "content_id";

    /**
     * Called when a new Firebase token is generated
     * @param token string containing the new token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Every new token is forwarded. The call returns early without sending when Firebase is
        // not initialised or the token is null.
        FirebaseTokenRegistration.notifyServerAsync(this, token);
    }

    /**
     * Called when a new Firebase message was received
     * @param remoteMessage new message
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Values come from the data payload. Missing keys give null.
        String title = remoteMessage.getData().get("title");
        String text = remoteMessage.getData().get("body");
        String contentId = remoteMessage.getData().get(EXTRA_CONTENT_ID);

        // 0 means "no content". A non-numeric or out-of-range value such as "abc" or "99999999999"
        // also leaves 0, and the extra is then omitted.
        int contentIdInt = 0;
        if (contentId!=null) {
           try {
               contentIdInt = Integer.parseInt(contentId);
           } catch (NumberFormatException e) {
               // String is not a number; contentIdInt keeps its default value, 0
               e.printStackTrace();
           }
        }

        // Don't display an empty notification
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            // No title or text in the data payload, fall back to the notification payload
           RemoteMessage.Notification notification = remoteMessage.getNotification();
            // With neither a data title/text nor a notification payload, nothing is shown.
            if (notification != null) {
                sendNotification(this, notification.getTitle(), notification.getBody(), contentIdInt);
            }
        } else {
            // Only one of title and text may be set here. The other can be null.
            sendNotification(this, title, text, contentIdInt);
        }
    }

    /**
     * Show a notification
     * @param context Application context
     * @param title Notification title
     * @param text Notification text
     * @param contentId Id of the content tied to the notification
     */
    public static void sendNotification(Context context, String title, String text, int contentId) {
        if (context==null) return;

        Intent intent = new Intent(context, DownloadActivity.class);
        // Tapping starts a fresh task and clears any activities already on the stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
        intent.putExtra(EXTRA_MESSAGE, text);
        if (contentId!=0) {
            intent.putExtra(EXTRA_CONTENT_ID, contentId);
        }

        // The notification id is used as request code, so each notification keeps its own
        // PendingIntent and extras. FLAG_IMMUTABLE is required from API 31.
        int notificationId = (int)(SystemClock.uptimeMillis()/1000);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // On API 26+ the push_notification channel must already exist or the notification is not
        // shown. createNotificationChannels is run from notifyServerAsync.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_PUSH_MESSAGE)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.icon_notification)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setLights(ContextCompat.getColor(context, R.color.colorPrimary), 100, 1500)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent);

        // The id is uptime in whole seconds, so two messages in the same second replace each
        // other. For example, 125400 ms and 125900 ms both give id 125.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


    /**
     * Creates the single push channel with no description (resIdDesc 0).
     */
    public static void createNotificationChannels(Context context) {
        createNotificationChannel(context, CHANNEL_PUSH_MESSAGE, R.string.notification_channel_name, 0, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Create notification channel
     * @param context Application context
     * @param id Channel id
     * @param resId Channel name, string resource id
     * @param resIdDesc Channel description, string resource id, or 0 for none
     * @param importance Importance level. Recommended NotificationManager.IMPORTANCE_DEFAULT
     */
    public static void createNotificationChannel(Context context, String id, int resId, int resIdDesc, int importance) {
        // Channels exist only from API 26. Below that this does nothing. Re-creating an existing
        // channel keeps its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(id, context.getText(resId), importance);
            if (resIdDesc != 0)
                channel.setDescription(context.getString(resIdDesc));
            notificationManager.createNotificationChannel(channel);
        }
    }

}
