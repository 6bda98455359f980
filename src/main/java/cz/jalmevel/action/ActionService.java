/*
 * Runs one Action at a time inside a started Android service on a single background thread, and
 * holds a partial wake lock for the service's lifetime. Callers hand over the action through the
 * static execute, which stores it in static state guarded by lock and starts the service. Each
 * start command submits a wrapper that takes the stored action, runs it and stops the service for
 * that start id. Listeners registered statically receive events posted to the app's handler,
 * including HALTING when the service is destroyed.
 */
package cz.jalmevel.action;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cz.jalmevel.BaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ActionService extends Service {

    private static final String TAG = "ActionExecutorService";

    public static final String INPUT_PARAM_ACTION_ID = "actionId";

    /**
     * Guards all the static state below, which the worker thread, the service callbacks and
     * callers on other threads all touch.
     */
    private static final Object lock = new Object();

    private static List<ActionListener> listeners = new ArrayList<>();

    private static Future<?> future = null;

    /**
     * Set true by execute and cleared only in onDestroy, so it stays true until the service has
     * actually stopped, not just until the action ends.
     */
    private static boolean running = false;

    /**
     * Holds at most one pending action. A second execute before the worker takes the first
     * replaces it, and the replaced action never runs.
     */
    private static Action action = null;

    public static void execute(Action newAction) {
        synchronized (lock) {
            running = true;
            action = newAction;

            // Start standalone service
            Intent service = new Intent(BaseApp.getContext(), ActionService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(BaseApp.getContext(), service);
            } else {
                BaseApp.getContext().startService(service);
            }
        }
    }

    /**
     * Interrupts the most recently submitted task and drops any pending action. If the interrupt
     * surfaces as InterruptedException, Action.execute publishes no event. running stays true
     * until the service is destroyed.
     */
    public static void cancel() {
        synchronized (lock) {
            if (future != null) {
                future.cancel(true);
                future = null;
            }

            action = null;
        }
    }

    public static boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    public static void addListener(ActionListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ActionListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * Each listener call is posted to the app handler, so onActionEvent runs later, after lock is
     * released. A listener may therefore remove itself without disturbing this loop.
     */
    public static void publish(final ActionEvent event) {
        synchronized (lock) {
            for (final ActionListener listener : listeners) {
                BaseApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onActionEvent(event);
                    }
                });
            }
        }
    }

    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    private class RunnableWrapper implements Runnable {
        private final int startId;

        public RunnableWrapper(int startId) {
            this.startId = startId;
        }

        public void run() {
            Action actionObject;

            // Taking and clearing the action under the lock means each stored action runs at most
            // once, even when several start commands queue wrappers.
            synchronized (lock) {
                actionObject = action;
                action = null;
            }

            if (actionObject != null) {
                actionObject.execute();
            }

            // stopSelf with this startId stops the service only if no later start command has
            // arrived, so a newer execute keeps it alive for the next wrapper.
            stopSelf(startId);
        }
    }

    private PowerManager.WakeLock wl;

    public ActionService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "onCreate() - " + this);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wl.acquire();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // After startForegroundService, startForeground must be called soon, even when
            // cancel() has already dropped the action; then a plain Action gives the notification.
            Action shown;
            synchronized (lock) {
                shown = action != null ? action : new Action();
            }
            startForeground(shown.getNotifyId(), shown.getForegroundNotification(this));
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()" + this);

        super.onDestroy();

        wl.release();

        // shutdownNow interrupts an action that is still running, for instance when the system
        // destroys the service early.
        executorService.shutdownNow();

        synchronized (lock) {
            running = false;
            publish(ActionEvent.HALTING);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Log.i(TAG, "onStart() startId=" + startId);

        handleCommand(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand() startId=" + startId);

        handleCommand(intent, startId);

        // The service is not restarted if it is killed
        return Service.START_NOT_STICKY;
    }

    private void handleCommand(Intent intent, int startId) {
        Log.i(TAG, "Sluzba startuje se startId=" + startId);

        submitTask(startId, intent);
    }

    private void submitTask(int startId, Intent intent) {
        Log.d(TAG, "Submitting action to executor service");
        synchronized (lock) {
            // Only the latest future is kept, and that is the task cancel interrupts.
            future = executorService.submit(new RunnableWrapper(startId));
        }
    }
}
