// Stand-in for com.firebase.jobdispatcher.Driver of Firebase JobDispatcher: what schedules the
// jobs of a FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

public interface Driver {

    /**
     * Returns FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS or another result code.
     */
    int schedule(Job job);
}
