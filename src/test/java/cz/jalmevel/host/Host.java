package cz.jalmevel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the system does for the app on the host: starts the activity an intent names (an action
 * resolved through the manifest), runs the services the app starts, runs an activity started for
 * a result until it finishes and hands its result back to the caller.
 */
public final class Host {

    private Host() {
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the app run for up to the given time: the main looper, started services, and
     * activities started for a result (run to their end, their result handed back to the
     * caller). Returns the first activity started without a result request, or null.
     */
    public static Intent run(Activity caller, Duration time) throws Exception {
        long end = System.currentTimeMillis() + time.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            if (started == null) {
                Thread.sleep(50);
                continue;
            }
            if (started.requestCode < 0) {
                return started.intent;
            }
            Activity child = start(started.intent);
            while (!child.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                runServices();
                Thread.sleep(50);
            }
            shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        return null;
    }

    private static int startId = 0;

    private static void runServices() throws ClassNotFoundException {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, service).create().startCommand(0, ++startId);
        }
    }
}
