// Stand-in for com.google.android.gms.gcm.TaskParams of Google Play services (gcm): what a
// GcmTaskService is asked to run.
package com.google.android.gms.gcm;

public class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
