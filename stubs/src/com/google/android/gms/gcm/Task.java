// Stand-in for com.google.android.gms.gcm.Task of Google Play services (gcm): a task for a
// GcmTaskService, named by its tag.
package com.google.android.gms.gcm;

public abstract class Task {

    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    final String serviceName;
    final String tag;
    final int requiredNetwork;

    Task(String serviceName, String tag, int requiredNetwork) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.requiredNetwork = requiredNetwork;
    }

    public String getTag() {
        return tag;
    }
}
