// Stand-in for com.firebase.jobdispatcher.FirebaseJobDispatcher of Firebase JobDispatcher.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    /**
     * Unlike the library's builder, this one does no validation, so a job without tag or service
     * still builds.
     */
    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Throws ScheduleFailedException when the driver could not schedule the job.
     */
    public void mustSchedule(Job job) {
        int result = driver.schedule(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new ScheduleFailedException("Failed to schedule job " + job.tag + ": " + result);
        }
    }

    public static final class ScheduleFailedException extends RuntimeException {

        public ScheduleFailedException(String message) {
            super(message);
        }
    }
}
