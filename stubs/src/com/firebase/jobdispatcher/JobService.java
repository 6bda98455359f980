// Stand-in for com.firebase.jobdispatcher.JobService of Firebase JobDispatcher: a platform
// android.app.job.JobService, started by JobScheduler for the jobs GooglePlayDriver schedules;
// it hands each start and stop on to the dispatcher's onStartJob/onStopJob.
package com.firebase.jobdispatcher;

public abstract class JobService extends android.app.job.JobService {

    static final String EXTRA_TAG = "com.firebase.jobdispatcher.tag";

    /**
     * Returns true while work goes on after the return; false when the job is done.
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * Returns true when the job should be run again.
     */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params.getExtras().getString(EXTRA_TAG)));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params.getExtras().getString(EXTRA_TAG)));
    }
}
