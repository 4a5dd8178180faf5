/*
 * A WorkManager worker that, when run, takes the values under the input keys "title" and "text"
 * and posts one high-importance notification that opens UnBlockActivity when tapped, unless the
 * static flag UnBlockActivity.A is true. doWork makes that choice, and showNotification sets up
 * the channel, tap intent and notification and posts it.
 */
package com.ralrozo.an.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.h_2;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.UnBlockActivity;

public class NotificationScheduler extends Worker {

    @Override
    public ListenableWorker.Result doWork() {
        String sTitle = getInputData().i("title");
        String sText = getInputData().i("text");
        // When UnBlockActivity.A is true nothing is posted, yet the work still returns success, so
        // WorkManager does not retry it.
        if (!UnBlockActivity.A) {
            showNotification(sTitle, sText);
        }
        return ListenableWorker.Result.success();
    }

    public NotificationScheduler(Context context, WorkerParameters params) {
        super(context, params);
    }
    public void showNotification(String title, String message)
    {
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        h_2.e_2 builder = new h_2.e_2 (getApplicationContext(),"UnblockZoo - General" );
        builder.x("UnBlockZoo");
        builder.s(-1);

        Intent intent = new Intent(getApplicationContext(),UnBlockActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK makes
        // the tap replace any existing task with a fresh UnBlockActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,intent,0);
        // Notification channels exist only from Android O; re-creating an existing channel ID is
        // harmless, so this runs on every call, and the ID must match the one given to the builder
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("UnblockZoo - General", "UnblockZoo",NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Game Notification");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
        builder.k(title);
        builder.j(message);
        builder.i(pendingIntent).p(Color.WHITE,1000,2000).f(true);
        builder.l(1);
        builder.u(R.drawable.notify_logo4_64x64);
        android.app.Notification notif = builder.b();
        notif.flags |= Notification.FLAG_SHOW_LIGHTS;
        // The fixed ID 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0,notif);
    }

}
