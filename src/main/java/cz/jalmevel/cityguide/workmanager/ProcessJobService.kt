/*
 * Runs a job each day at 16:00 Prague time. Each run calls NotificationCreator.handleAlarm and
 * then books the next run. reschedule works out how many seconds remain until the next 16:00 and
 * books a one-shot job with a fixed tag. Because the job replaces any pending job with that tag,
 * only one next run stays queued.
 */
package cz.jalmevel.cityguide.workmanager

import android.util.Log
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.Trigger
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ProcessJobService : JobService() {

    companion object {
        private const val HOUR_WHEN_CHECKED = 16
        fun reschedule(dispatcher: FirebaseJobDispatcher) {
            // The milliseconds are cut down to whole seconds for the trigger. For example, 2.5
            // hours left gives 9000, so the job may fire between 9000 and 9001 seconds from now.
            val time = (getRemainingTimeInMsToSpecificHour(
                HOUR_WHEN_CHECKED
            ) / 1000).toInt()
            Log.i("ProcessJob", "rescheduling after $time s")
            val job = dispatcher.newJobBuilder()
                .setService(
                    ProcessJobService::class.java
                )// the JobService that will be called
                .setTag("work-in-progress-tag")// uniquely identifies the job
                .setTrigger(
                    Trigger.executionWindow(
                        time,
                        time+1
                    )
                )
                .setReplaceCurrent(true)// Whether this new job will replace the old with the given tag
                .setLifetime(Lifetime.FOREVER)
                .build()

            dispatcher.mustSchedule(job)
        }

        /**
         * Returns the milliseconds until the next hour:00 in Prague. If now is at or past that
         * time today, the target moves to tomorrow. For example, at 17:30 with hour 16 the result
         * is about 22.5 hours, and at 10:00 it is 6 hours.
         */
        private fun getRemainingTimeInMsToSpecificHour(hour: Int): Long {
            val locale = Locale("cs", "CZ")
            val tz: TimeZone = TimeZone.getTimeZone("Europe/Prague")
            val now: Calendar = Calendar.getInstance(tz, locale)
            now.time = Date()
            val nowMs = now.timeInMillis
            val todayAtSpecificHour = Calendar.getInstance(tz, locale)
            todayAtSpecificHour.time = Date()
            todayAtSpecificHour[Calendar.HOUR_OF_DAY] = hour
            todayAtSpecificHour[Calendar.MINUTE] = 0
            todayAtSpecificHour[Calendar.SECOND] = 0
            todayAtSpecificHour[Calendar.MILLISECOND] = 0
            val todayAtSpecificHourMs = todayAtSpecificHour.timeInMillis
            return if (now.before(todayAtSpecificHour)) {
                todayAtSpecificHourMs - nowMs
            } else {
                val tommorowAtSpecificHour = Calendar.getInstance(tz, locale)
                tommorowAtSpecificHour.time = Date()
                tommorowAtSpecificHour[Calendar.HOUR_OF_DAY] = hour
                tommorowAtSpecificHour[Calendar.MINUTE] = 0
                tommorowAtSpecificHour[Calendar.SECOND] = 0
                // Adding a calendar day keeps the wall-clock hour, so the target stays at hour:00
                // local time even across a daylight-saving change.
                tommorowAtSpecificHour.add(Calendar.DATE, 1)
                val tommorowAtSpecificHourMs = tommorowAtSpecificHour.timeInMillis
                tommorowAtSpecificHourMs - nowMs
            }
        }
    }

    override fun onStopJob(job: JobParameters): Boolean {
        return false
    }

    override fun onStartJob(job: JobParameters): Boolean {
        Log.i("ProcessJob", "started")
        // The next run is booked only after the alarm handling returns. If handleAlarm throws, no
        // new job is scheduled.
        NotificationCreator.handleAlarm(applicationContext)
        ProcessJobService.reschedule(
            FirebaseJobDispatcher(
                GooglePlayDriver(this)
            )
        )
        // Returning false tells the dispatcher the work finished inside this call.
        return false
    }
}
