/*
 * Drives the game's Android components under Robolectric: the life-refill reminder job,
 * push-message notifications, the install-referrer broadcast and the deep-link entry point. Each
 * test checks the outcome through shadows and stored state: pending jobs, posted notifications and
 * their content intents, shared preferences, and the next started activity. The reminder test also
 * fakes the process importance so that the job's foreground check can be seen both ways.
 */
package com.ralrozo.an.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.firebase.jobdispatcher.JobParameters;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.unblockzoo.ParseDeepLinkActivity;
import com.ralrozo.unblockzoo.UnBlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {

    /**
     * JUnit builds a new instance for each test, so these fields point at the current test's
     * application and notification manager.
     */
    Application app = RuntimeEnvironment.getApplication();
    ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void lifeReminderIsScheduledAndPostedOnlyWhileTheAppIsInTheBackground() throws Exception {
        ActivityController<UnBlockActivity> game = Robolectric.buildActivity(UnBlockActivity.class).setup();
        // A retry costs a life; the reminder is set for when the lives are full again.
        LifeCounter.useLife(1);
        UnBlockActivity.onRetryConfirmed();
        // The first pending job is the reminder. Its service class and a positive minimum latency
        // show it was scheduled for later rather than run at once.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.getMinLatencyMillis() > 0);

        // Due while the game is in front: nothing is posted.
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        // The job's tag travels in its extras, and onStartJob is called directly instead of
        // waiting for the scheduler.
        service.onStartJob(new JobParameters(job.getExtras().getString("tag"), null));
        // A null notificationTask shows that the foreground check stopped the job before any work
        // began.
        assertNull(service.notificationTask);

        // Due once the game has gone to the background.
        game.pause().stop();
        // The process list is set by hand to one cached-importance process for this package, which
        // the service takes as being in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // The job stays running until the notification task finishes it.
        assertTrue(service.onStartJob(new JobParameters(job.getExtras().getString("tag"), null)));
        // get() blocks until the notification task ends. Idling the main looper then runs anything
        // the task posted to the main thread.
        service.notificationTask.get();
        ShadowLooper.idleMainLooper();
        // The reminder is looked up under notification id 0.
        Notification notification = notifications.getNotification(0);
        assertEquals("UNBLOCK ZOO : Lives refilled", shadowOf(notification).getContentTitle().toString());
        assertEquals(UnBlockActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheGame() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender", "New levels are here"));

        Notification notification = notifications.getNotification(0);
        assertEquals("UnBlockZoo", shadowOf(notification).getContentTitle().toString());
        assertEquals("New levels are here", shadowOf(notification).getContentText().toString());
        assertEquals(UnBlockActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A data-only message has no notification part: nothing more is posted.
        service.onMessageReceived(new RemoteMessage("sender", null));
        // Counting every posted notification, not only id 0, shows that the data-only message
        // posted nothing under any id.
        assertEquals(1, notifications.size());
    }

    @Test
    public void installReferrerIsRecordedOnce() {
        // The flag starts unset, and the false default is the expected state before any referrer
        // arrives.
        assertFalse(app.getSharedPreferences("PREF_TRACK_INSTALL", 0).getBoolean("KEY_TRACK_INSTALL", false));
        // setPackage limits the broadcast to this app's own receivers, and idling the main looper
        // delivers it.
        app.sendBroadcast(new android.content.Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(app.getSharedPreferences("PREF_TRACK_INSTALL", 0).getBoolean("KEY_TRACK_INSTALL", false));
    }

    @Test
    public void theDeepLinkOpensParseDeepLinkActivityWhichStartsTheGame() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.google.deeplink://UnBlockZoo"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the declared intent filters. This checks that the deep-link
        // scheme, together with the BROWSABLE category, leads to ParseDeepLinkActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(ParseDeepLinkActivity.class.getName(), target.activityInfo.name);

        // Building the activity with the link as its intent runs its start-up, which launches the
        // game.
        ParseDeepLinkActivity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).setup().get();
        assertEquals(UnBlockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The activity finishes itself after handing off to the game, so it does not stay on the
        // back stack.
        assertTrue(activity.isFinishing());
    }
}
