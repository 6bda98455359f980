// Stand-in for com.google.android.gms.gcm.GcmNetworkManager of Google Play services (gcm):
// schedules a task through android.app.AlarmManager. When the window opens, the alarm starts the
// task's GcmTaskService with ACTION_TASK_READY, and the service runs onRunTask.
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    static final String EXTRA_TAG = "tag";
    static final String EXTRA_REQUIRED_NETWORK = "requiredNetwork";

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context.getApplicationContext());
    }

    /**
     * A task replaces the waiting one with the same tag.
     */
    public void schedule(Task task) {
        OneoffTask oneoff = (OneoffTask) task;
        arm(context, task.serviceName, task.tag, task.requiredNetwork, oneoff.windowStart * 1000, (oneoff.windowEnd - oneoff.windowStart) * 1000);
    }

    static void arm(Context context, String serviceName, String tag, int requiredNetwork, long delayMillis, long windowMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setClassName(context, serviceName)
                .putExtra(EXTRA_TAG, tag)
                .putExtra(EXTRA_REQUIRED_NETWORK, requiredNetwork);
        alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, windowMillis,
                PendingIntent.getService(context, tag.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
