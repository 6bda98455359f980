/*
 * Robolectric tests of the daily update task that UpdateService plans through the AlarmManager and
 * then runs. The test plans the task, checks that the alarm fires within the next 24 hours and
 * that the alarm's intent targets UpdateService. It then runs that intent twice: first on a mobile
 * network, where no diff request reaches the server, then on Wi-Fi. On Wi-Fi the task starts a
 * service, which the test runs as ActionService until the new-message count becomes 1. Finally it
 * checks that the diff from 0 was requested.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.action.ActionService;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The daily update is planned for R.string.update_hour:update_minute through the GCM task
 * manager; the task runs the diff import when an unmetered network is there, stores the count of
 * new messages and plans the next run; on a metered network it waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class UpdateServiceTest {

    /**
     * Peeks at the next scheduled alarm without removing it from the shadow AlarmManager.
     */
    private static ShadowAlarmManager.ScheduledAlarm plannedTask(Context app) {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected active network of the given type, such as TYPE_MOBILE or TYPE_WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void runTask(Intent task) {
        // Builds and creates the service with the task intent, then calls onStartCommand directly
        // with start id 1.
        Service service = Robolectric.buildService(UpdateService.class, task).create().get();
        service.onStartCommand(task, 0, 1);
    }

    @Test
    public void theDailyUpdateRunsTheImportOnAnUnmeteredNetworkAndPlansTheNextOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The server serves the seed database.xml from assets on the fixed port, and
        // try-with-resources closes it at the end of the test.
        try (CityServerStandIn server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            UpdateService.planUpdateTask(app);
            ShadowAlarmManager.ScheduledAlarm alarm = plannedTask(app);
            // The time left until the alarm fires, measured on the elapsed-realtime clock that the
            // alarm uses.
            long delay = alarm.triggerAtTime - SystemClock.elapsedRealtime();
            assertTrue(delay > 0 && delay <= 24 * 3600 * 1000);
            // The intent saved in the alarm's PendingIntent is the task that gets run below.
            Intent task = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(UpdateService.class.getName(), task.getComponent().getClassName());

            network(ConnectivityManager.TYPE_MOBILE);
            runTask(task);
            // Gives any background work time to reach the server before the request log is
            // checked.
            Thread.sleep(500);
            assertFalse(server.requests().toString().contains("/diff/"));

            network(ConnectivityManager.TYPE_WIFI);
            runTask(task);
            Intent action = null;
            // Polls for up to 10 s, every 50 ms, for a service that the task started on Wi-Fi.
            for (long end = System.currentTimeMillis() + 10000; action == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                action = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            assertNotNull(action);
            // Runs that started intent as ActionService, which performs the diff import.
            Robolectric.buildService(ActionService.class, action).create().startCommand(0, 1);
            Host.waitFor(() -> Application.App.getPreferences().getNewMessagesCount() == 1);
            // The request log is the assertion message, so a failure shows every request that was
            // made.
            assertTrue(server.requests().toString(), server.requests().toString().contains("GET /data/praha12/diff/0/cs/database.xml"));
        }
    }
}
