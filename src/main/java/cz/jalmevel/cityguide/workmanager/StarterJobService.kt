/*
 * Starts the daily chain. schedule first cancels all WorkManager work, then books a one-shot job
 * to run almost at once. When that job runs, its only task is to hand off to
 * ProcessJobService.reschedule.
 */
package cz.jalmevel.cityguide.workmanager

import android.util.Log
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Trigger

class StarterJobService : JobService() {

    companion object {
        fun schedule(dispatcher: FirebaseJobDispatcher) {
            Log.i("ProcessJobStart", "scheduled")
            WorkManagerCleaner.cleanOldJobs()
            val job = dispatcher.newJobBuilder()
                .setService(
                    StarterJobService::class.java
                )// the JobService that will be called
                .setRecurring(false)
                .setTag("work-starter-tag")// uniquely identifies the job
                .setTrigger(Trigger.executionWindow(0, 1))
                .setReplaceCurrent(true)// Whether this new job will replace the old with the given tag
                .build()

            dispatcher.mustSchedule(job)
        }
    }

    override fun onStopJob(job: JobParameters): Boolean {
        return false
    }

    override fun onStartJob(job: JobParameters): Boolean {
        Log.i("ProcessJobStart", "started")
        ProcessJobService.reschedule(
            FirebaseJobDispatcher(
                GooglePlayDriver(this)
            )
        )
        // The job is done at once. All later runs come from ProcessJobService's own rescheduling.
        return false
    }
}
