// Stand-in for Firebase JobDispatcher's JobParameters: e() gives the job's tag. It wraps the
// platform job parameters that Android's JobScheduler hands to the service.
package com.firebase.jobdispatcher;

public class JobParameters {
    final android.app.job.JobParameters platform;
    private final String tag;

    public JobParameters(String tag, android.app.job.JobParameters platform) {
        this.tag = tag;
        this.platform = platform;
    }

    public String e() {
        return tag;
    }
}
