/*
 * Declares callbacks for finishing a job, handling an Intent and answering a stop request.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobServiceCallback {
    void finishJob(JobParameters jobParameters, boolean z);

    void onReceiveIntent(Intent intent);

    boolean onStopJob(int i);
}
