// Stand-in for com.firebase.jobdispatcher.JobTrigger of Firebase JobDispatcher: when a job may run,
// a window in seconds from now.
package com.firebase.jobdispatcher;

public class JobTrigger {

    final int windowStart;
    final int windowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }
}
