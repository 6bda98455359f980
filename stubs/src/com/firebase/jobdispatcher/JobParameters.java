// Stand-in for com.firebase.jobdispatcher.JobParameters of Firebase JobDispatcher: the job a
// JobService is asked to run, named by its tag.
package com.firebase.jobdispatcher;

public class JobParameters {

    private final String tag;

    public JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
