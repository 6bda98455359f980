/*
 * Runs one unit of background work on a fresh single-threaded HTTP client, reports its outcome to
 * ActionService listeners, and supplies the foreground notification the service shows while it
 * runs. Subclasses put their work in onExecution, and execute wraps it with client creation, event
 * publishing and closing.
 */
package cz.jalmevel.action;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cz.jalmevel.http.HttpInterceptor;
import cz.jalmevel.http.SingleThreadHttpClient;
import cz.jalmevel.utils.R;

public class Action implements INotifiableForegroundAction {
    private static final String TAG = Action.class.getSimpleName();

    /**
     * Created anew at the start of each execute call and closed in its finally block, so
     * subclasses may use it only from within onExecution.
     */
    protected SingleThreadHttpClient http;

    protected HttpInterceptor httpInterceptor;

    public Action() {
        this(null);
    }

    public Action(HttpInterceptor httpInterceptor) {
        this.httpInterceptor = httpInterceptor;
    }

    /**
     * A normal return publishes a success event. An InterruptedException, as when
     * ActionService.cancel interrupts the worker thread, is only logged and publishes nothing. Any
     * other exception publishes a failure event carrying it.
     */
    public void execute() {
        try {
            http = new SingleThreadHttpClient(httpInterceptor);
            Log.i(TAG, "Action started");
            onExecution();
            Log.i(TAG, "Action finished");
            ActionService.publish(ActionEvent.success());
        } catch (InterruptedException ie) {
            Log.e(TAG, "Action interrupted", ie);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            ActionService.publish(ActionEvent.failure(e));
        } finally {
            // The null check covers the case where creating the client threw before http was ever
            // assigned.
            if (http != null) {
                http.close();
            }
        }
    }

    /**
     * Empty by default, so a plain Action, like the one ActionService builds only for its
     * notification, still runs and reports success.
     */
    protected void onExecution() throws Exception {
        // Override the method
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public Notification getForegroundNotification(Context ctx) {
        final String CHANNEL_ID = ctx.getString(R.string.notification_channel_update);

        // Create a Channel in Android 8+ so the App can show notification on Status bar
        if (ctx.getSystemService(ctx.NOTIFICATION_SERVICE) != null) {
            ((NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(CHANNEL_ID,"Aktualizační služba", NotificationManager.IMPORTANCE_LOW));
        }

        // Creating a notification
        return new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setContentTitle("Aktualizace")
                .setContentText("Probíhá aktualizace dat v aplikaci.")
                .setSmallIcon(R.drawable.ic_notif_sync)
                .build();
    }

    @Override
    public int getNotifyId() {
        // ActionService passes this id to startForeground, and every Action that does not override
        // it shares the same id.
        return 8726;
    }
}
