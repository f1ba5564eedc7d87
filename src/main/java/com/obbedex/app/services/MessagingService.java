/*
 * Handles Firebase Cloud Messaging callbacks. A message carrying a notification payload is shown
 * as a system notification that opens MainActivity, and a refreshed registration token is saved as
 * the device token through UserDataSource. Every notification goes to one channel and uses the
 * same notification id 0, so a new message replaces the one still showing.
 */
package com.obbedex.app.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obbedex.app.R;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String TAG = "FCM Message";
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: "
                + remoteMessage.getNotification());
        // sendNotification reads the title and body from the notification payload, so a
        // data-only message shows no notification.
        if (remoteMessage.getNotification() != null)
            sendNotification(remoteMessage.getNotification(), remoteMessage.getData());
    }

    @Override
    public void onNewToken(String token) {
        String TAG = "FCM Message";
        Log.d(TAG, "Refreshed token: " + token);
        // Relies on UserDataSource having been initialised in this process, because
        // getDataInstance returns null until initUserDataSource has run.
        UserDataSource.getDataInstance().putDeviceToken(token);
    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> notificationBundle) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so tapping
        // returns to it rather than stacking another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = "obbedexFCM";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(notification.getTitle()).setContentText(notification.getBody())
                .setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent).setContentInfo(notification.getTitle()).setLargeIcon(icon).setColor(Color.RED)
                .setLights(Color.RED, 1000, 300).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.mipmap.ic_launcher);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose id already exists does not change its importance or alert
            // settings, so the values set below take effect only the first time the channel is
            // created on a device.
            NotificationChannel channel = new NotificationChannel(channelId, "obbedexFCM", importance);
            channel.setDescription("New message");
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The pattern alternates off and on times in milliseconds: a 100 ms pause, 200 ms of
            // vibration, a 300 ms pause, 400 ms of vibration, then a 500 ms pause.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }
}
