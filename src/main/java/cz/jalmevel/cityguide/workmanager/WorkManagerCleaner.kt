/*
 * Cancels all WorkManager work; StarterJobService.schedule calls this first.
 */
package cz.jalmevel.cityguide.workmanager

import androidx.work.WorkManager

class WorkManagerCleaner {
    companion object {
        fun cleanOldJobs() {
            WorkManager.getInstance().cancelAllWork()
        }
    }
}
