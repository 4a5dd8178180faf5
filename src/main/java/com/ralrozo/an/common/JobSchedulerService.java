/*
 * Runs as a scheduled job that posts a reminder notification when the game is not in the
 * foreground. onStartJob checks the running processes, then starts a NotificationTask that builds
 * and posts the notification in the background. The onPostExecute overridden inside onStartJob
 * reports the job finished. The text depends on the string params.e() returns:
 * "life_notification", compared ignoring case, gives the lives-refilled message, and anything else
 * gives the waiting message.
 */
package com.ralrozo.an.common;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.UnBlockActivity;

import java.util.List;

public class JobSchedulerService extends JobService {


    /**
     * Used both by the builder and by the channel created on Android O and later, so the two ids
     * always match.
     */
    static String CHANNEL_ID="UnblockZoo_Channel_01";

    /**
     * Returns true once an AsyncTask is started; the task itself calls jobFinished when it
     * completes.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        // No notification while the game is in the foreground
        if (isAppInForeground(this))
            return false;

        // jobFinished is called with no reschedule, and only after the background work has
        // returned.
        notificationTask =new NotificationTask(this, params){
            protected void onPostExecute(Object obj) {
                Void voidObj = null;
                if (obj != null)
                    voidObj = (Void) obj;
                finishJob(voidObj);
            }

            protected void finishJob(Void voidObj) {
                JobSchedulerService.this.jobFinished(params, false);
            }

        };
        // execute runs showNotification off the main thread and onPostExecute back on it.
        notificationTask.execute(new Void[0]);


        return true;
    }

    NotificationTask notificationTask;
    /**
     * Holds the context and params so the background thread can build the notification without the
     * service instance.
     */
    public static class NotificationTask extends AsyncTask {

        Context context;
        JobParameters params;
        @Override
        protected Object doInBackground(Object[] voids) {

            return showNotification((Void[])voids);
        }

        public NotificationTask(Context con, JobParameters parm){
            context=con;
            params=parm;
        }

        protected Void showNotification(Void... voids) {

            NotificationManager mNotificationManager =    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,CHANNEL_ID)
                    .c("UnBlockZoo")
                    .c(-1);
            // A large icon is set only below API 21.
            if (Build.VERSION.SDK_INT<21) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            }
            Intent notificationIntent = new Intent(context, UnBlockActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Tapping the notification opens UnBlockActivity in a new, cleared task.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            // A channel is required from Android O on; calling createNotificationChannel again
            // with the same id does not create a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                CharSequence ch_name="UnBlockZoo";
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, ch_name, importance);
                mChannel.setDescription("Game Notification");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(false);

                mNotificationManager.createNotificationChannel(mChannel);
            }

            // Any value other than life_notification, including an empty string, gets the waiting
            // message.
            if(params.e().equalsIgnoreCase("life_notification")) {
                mBuilder.a( "UNBLOCK ZOO : Lives refilled");
                mBuilder.b( "Got all lives back, Play now!");
            }else{

                mBuilder.a( "UNBLOCK ZOO : Bunny is Waiting for your Help !");
                mBuilder.b( "UnBlock and Save Bunny from Wild Animals!");
            }

            mBuilder.a(contentIntent)
                    .setLights( Color.WHITE, 1000, 2000)
                    .a(true);
            mBuilder.b(1);

            mBuilder.a(R.drawable.notify_logo4_64x64);

            Notification mNotification = mBuilder.a();
            // Adds the lights flag on top of whatever the builder set.
            mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

            // Posts with id 0, replacing any notification this app showed earlier with id 0 and no
            // tag.
            mNotificationManager.notify(0, mNotification);

            return null;
        }

    }
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not retried.
        return false;
    }


    /**
     * True only if a process whose name equals the package name, ignoring case, has
     * IMPORTANCE_FOREGROUND; otherwise false.
     */
    private static boolean isAppInForeground(Context context) {
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        boolean isInForeground = false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if ( packageName.equalsIgnoreCase(appProcess.processName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isInForeground = true;
                break;
            }
        }
        return isInForeground;
    }
}
