// Stand-in for com.firebase.jobdispatcher.Job of Firebase JobDispatcher: a job for a JobService,
// named by its tag.
package com.firebase.jobdispatcher;

public final class Job {

    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final JobTrigger trigger;
    final boolean replaceCurrent;
    final int lifetime;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        recurring = builder.recurring;
        trigger = builder.trigger;
        replaceCurrent = builder.replaceCurrent;
        lifetime = builder.lifetime;
    }

    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        /**
         * The default is a window of 0 to 30 seconds, whereas the library's builder defaults to
         * Trigger.NOW.
         */
        private JobTrigger trigger = Trigger.executionWindow(0, 30);
        private boolean replaceCurrent;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
