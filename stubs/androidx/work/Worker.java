// Stand-in for androidx.work's Worker: work done by a direct call of doWork() (there is no
// WorkManager queue here).
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public abstract ListenableWorker.Result doWork();
}
