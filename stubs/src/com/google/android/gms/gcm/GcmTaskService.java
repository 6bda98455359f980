// Stand-in for com.google.android.gms.gcm.GcmTaskService of Google Play services (gcm): a service
// that GcmNetworkManager's alarm starts with ACTION_TASK_READY. It runs onRunTask on a thread of its
// own once the task's network need is met, and puts the task back (in a minute) when it is not or
// when onRunTask asks for RESULT_RESCHEDULE.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";

    private static final long RETRY_MILLIS = 60 * 1000;

    public abstract int onRunTask(TaskParams params);

    /**
     * Called by the library when its scheduled tasks were lost (app update); nothing here loses
     * them.
     */
    public void onInitializeTasks() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra(GcmNetworkManager.EXTRA_TAG);
        final int requiredNetwork = intent.getIntExtra(GcmNetworkManager.EXTRA_REQUIRED_NETWORK, Task.NETWORK_STATE_CONNECTED);
        if (!networkMet(requiredNetwork)) {
            GcmNetworkManager.arm(this, getClass().getName(), tag, requiredNetwork, RETRY_MILLIS, 0);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (onRunTask(new TaskParams(tag)) == GcmNetworkManager.RESULT_RESCHEDULE) {
                    GcmNetworkManager.arm(GcmTaskService.this, GcmTaskService.this.getClass().getName(), tag, requiredNetwork, RETRY_MILLIS, 0);
                }
                stopSelf(startId);
            }
        }, "GcmTaskService " + tag).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean networkMet(int requiredNetwork) {
        if (requiredNetwork == Task.NETWORK_STATE_ANY) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        return connected && (requiredNetwork != Task.NETWORK_STATE_UNMETERED || !connectivityManager.isActiveNetworkMetered());
    }
}
