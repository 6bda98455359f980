// Stand-in for com.google.android.gms.gcm.OneoffTask of Google Play services (gcm): a task run once
// inside a window given in seconds from now.
package com.google.android.gms.gcm;

public class OneoffTask extends Task {

    final long windowStart;
    final long windowEnd;

    private OneoffTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.requiredNetwork);
        windowStart = builder.windowStart;
        windowEnd = builder.windowEnd;
    }

    public static class Builder {

        private String serviceName;
        private String tag;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private long windowStart;
        private long windowEnd;

        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            requiredNetwork = requiredNetworkState;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            windowStart = windowStartDelaySeconds;
            windowEnd = windowEndDelaySeconds;
            return this;
        }

        /**
         * A scheduled task always replaces the waiting one with its tag (its alarm), so only true
         * is kept to.
         */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
