/*
 * Turns each incoming Firebase data message into a system notification. It reads title, body and
 * details from the message's data map, chooses which activity a tap opens, builds the
 * notification, and posts it; on Android O and later it first registers the channel the builder
 * names. The fields hold per-message values and are overwritten on every call. notificationID is
 * drawn once per service instance, so messages handled by the same instance share one ID and each
 * replaces the previous notification.
 */
package xyz.priridex.care_pharma.FCM_push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import xyz.priridex.care_pharma.Home.NotificationActivity;
import xyz.priridex.care_pharma.R;
import xyz.priridex.care_pharma.Splash;

public class MyFirebaseMesseging extends FirebaseMessagingService {

    /**
     * CHANNEL_ID must equal the ID of the channel created below, or Android O and later would have
     * no channel to post the notification to.
     */
    String CHANNEL_ID = "admin_channel", details, title, body;
    Intent intent;
    /**
     * Drawn from 0 to 2999 when the instance is created, not once per message.
     */
    int notificationID = new Random().nextInt(3000);
    Bitmap notiImage;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Map<String, String> info = message.getData();
        title = info.get("title");
        body = info.get("body");
        details = info.get("details");
        // Titles containing this marker text open Splash; every other title opens
        // NotificationActivity.
        if (title.contains("অভিনন্দন!")) {
            intent = new Intent(MyFirebaseMesseging.this, Splash.class);
        } else { intent = new Intent(MyFirebaseMesseging.this, NotificationActivity.class); }
        // A service is not an activity, so starting an activity from it needs NEW_TASK; CLEAR_TASK
        // also drops whatever task the app already had open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 and no flags are used for every message, so the pending intents of all
        // messages share these values.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMesseging.this,
                0, intent, 0);
        Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.logo);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMesseging.this,
                CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_medicine)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setVibrate(new long[]{0L, 1000L, 500L, 1000L})
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // A details value containing "http" is treated as an image URL and shown as a big picture.
        // Any other value is shown as expanded text. If the download throws, the error is only
        // logged and the default style stays. The stream is closed once the image is read.
        if (details.contains("http")) {
            notiImage = null; URL url;
            try { url = new URL(details);
                try (InputStream in = url.openStream()) { notiImage = BitmapFactory.decodeStream(in); }
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(notiImage));
            } catch (IOException e) { e.printStackTrace(); }
        } else { builder.setStyle(new NotificationCompat.BigTextStyle().bigText(details)); }

        // Notification channels exist only from API 26, so older devices post straight through the
        // compat manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "Notification";
            String channelDescription = "Order";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            long[] vibrationPattern = {0L, 1000L, 500L, 1000L};
            notificationChannel.setVibrationPattern(vibrationPattern);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel whose ID already exists does not add a second one, so repeating
            // this on every message is allowed.
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(notificationID, builder.build());
        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(MyFirebaseMesseging.this);
            notificationManagerCompat.notify(notificationID, builder.build());
        }
    }
}
