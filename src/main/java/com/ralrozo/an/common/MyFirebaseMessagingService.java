package com.ralrozo.an.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.UnBlockActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the notification part of the message is used; a data-only message has no
        // notification and is ignored here.
        Log.d( "MyFirebaseMsgService", "From: " + remoteMessage.a());

        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.d( "MyFirebaseMsgService", "Notification Message Body: " + remoteMessage.getNotification().a());
        sendNotification(remoteMessage.getNotification().a());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // CLEAR_TOP brings an existing game activity forward instead of stacking a new one.
        Intent intent = new Intent(this, UnBlockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ONE_SHOT lets the pending intent be used once only.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .a(R.drawable.notify_logo4_64x64)
                .a( "UnBlockZoo")
                .b(messageBody)
                .a(true)
                .setSound(defaultSoundUri)
                .a(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 is shared with JobSchedulerService, so each new message replaces the previous
        // notification.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.a());
    }
}
