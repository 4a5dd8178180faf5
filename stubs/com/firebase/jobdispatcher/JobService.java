// Stand-in for Firebase JobDispatcher's JobService, handed on to Android's own JobScheduler: it
// is a platform JobService, so a job scheduled with JobInfo for the subclass starts it; the
// job's tag is the "tag" string of the JobInfo extras.
package com.firebase.jobdispatcher;

public abstract class JobService extends android.app.job.JobService {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (job.platform != null)
            jobFinished(job.platform, needsReschedule);
    }

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(wrap(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(wrap(params));
    }

    private static JobParameters wrap(android.app.job.JobParameters params) {
        return new JobParameters(params.getExtras().getString("tag"), params);
    }
}
