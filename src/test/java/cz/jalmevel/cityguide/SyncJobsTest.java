/*
 * Robolectric tests that drive server calls end to end against a local CityServerStandIn, on a
 * fresh install whose seed data is already in the database. The set-up mounts storage, builds
 * Application.App, starts the server and points the stored update URL at the server's port. The
 * tear-down closes the server after each test. runActionActivity takes the ActionActivity the
 * caller started for a result, builds it and lets runActionService pump the service and the main
 * looper until the activity finishes. It then hands the result to the caller and decodes it
 * through ActionActivity.onActionResult.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.action.Action;
import cz.jalmevel.action.ActionResult;
import cz.jalmevel.action.ActionService;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.util.DB;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.importer.Parameter;
import org.importer.Parameters;
import org.importer.StorageHelper;
import org.importer.utils.ImportUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The jobs that run server calls against the city server stand-in: a server call through
 * ActionActivity.show and the dashboard's foreground update, on a fresh install whose
 * seed data Application imported.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    /**
     * Each test gets its own server, created in freshInstallAndServer and closed in stopServer.
     */
    private CityServerStandIn server;

    @Before
    public void freshInstallAndServer() throws Exception {
        // A device with storage: Application copies assets/Caches and imports the seed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new Application.App(RuntimeEnvironment.getApplication());
        // The server picks its own port and exposes it as port, which the next line puts into the
        // stored URL.
        server = new CityServerStandIn();
        // The seed names the stand-in's default address; this one listens on a free port.
        setUpdateUrl(DB.loadContent().getUpdateContentUrl().replace("127.0.0.1:8765", "127.0.0.1:" + server.port));
    }

    @After
    public void stopServer() {
        // Closes the server that freshInstallAndServer started for this test.
        server.close();
    }

    /**
     * Loads the Content row and writes it back with only the URL changed, so the row's other
     * fields stay as imported.
     */
    private static void setUpdateUrl(String url) {
        Content content = DB.loadContent();
        content.setUpdateContentUrl(url);
        DB.createSession().getContentDao().update(content);
    }

    /** Runs the action handed to ActionService and waits until done() holds on the main thread. */
    private static void runActionService(BooleanSupplier done) throws Exception {
        // Builds a new ActionService and delivers one start command with start id 1; it runs
        // whatever action was handed to ActionService before this call.
        Robolectric.buildService(ActionService.class).create().startCommand(0, 1);
        // The loop has a 20 s deadline. It polls every 20 ms and idles the main looper each pass,
        // so callbacks the service posts to the UI thread get run; past the deadline the assertion
        // fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the ActionActivity the caller started for a result and hands the result back. */
    private static ActionResult runActionActivity(Activity caller) throws Exception {
        // The caller must already have started an activity for a result; this takes the most
        // recent one, with its intent and request code.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<ActionActivity> screen = Robolectric.buildActivity(ActionActivity.class, started.intent).setup();
        // Done as soon as ActionActivity has called finish().
        runActionService(() -> screen.get().isFinishing());
        // The shadow is taken before destroy so the result code and result intent can still be
        // read from it.
        ShadowActivity shadow = shadowOf(screen.get());
        screen.destroy();
        // Delivers the result to the caller the way the system would. The next line decodes the
        // same code and intent again for the test's own check.
        shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        return ActionActivity.onActionResult(started.requestCode, shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; unlike
     * Host.texts it does not skip invisible views.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showRunsAServerCallWithParametersAndReturnsItsResult() throws Exception {
        // A plain Activity serves as the caller, so only the start-for-result and the result
        // hand-back are exercised.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.url("/files/a.png");
        Parameters params = new Parameters();
        params.add(new Parameter("url", url));
        params.add(new Parameter("attribute", "path"));
        params.add(new Parameter("element", "Attribute"));
        params.add(new Parameter("guid", 43012L));
        ActionActivity.show(caller, server.url("/api/image_download"), params);

        assertTrue(runActionActivity(caller).is("SUCCESS"));
        Attribute photo = DB.loadAttribute(43012);
        // The stored path is the MD5 of the download URL with the URL's .png extension appended.
        assertEquals(ImportUtils.md5(url) + ".png", photo.getPath());
        // The downloaded file must exist under the data directory's Caches folder, at the stored
        // path.
        assertTrue(new File(StorageHelper.getDataDir("Caches"), photo.getPath()).isFile());
        // The first request the server logged is the POST, with its parameters in the order they
        // were added.
        assertTrue(server.requests().get(0).startsWith("POST /api/image_download {url=[" + url + "], attribute=[path], element=[Attribute], guid=[43012]}"));
    }

    @Test
    public void dashboardUpdatesFromTheServerAndShowsTheChange() throws Exception {
        // Registers a change, numbered 2, that adds a section with guid 11 and the given title,
        // before the dashboard starts.
        server.addChange(2, "<Section guid=\"11\" title=\"Zprávy a oznámení\"/>");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                DashboardActivity.intent(RuntimeEnvironment.getApplication())).setup();

        // A fresh start online updates at once.
        assertTrue(runActionActivity(dashboard.get()).is("SUCCESS"));
        // The new section's title is looked for only after a pause and resume cycle of the
        // dashboard.
        dashboard.pause().resume();
        assertTrue(shows(dashboard.get().getWindow().getDecorView(), "Zprávy a oznámení"));
        // The applied change is counted as exactly one new message in the preferences.
        assertEquals(1, Application.App.getPreferences().getNewMessagesCount());

    }

    @Test
    public void anUpdateCancelledBeforeTheServiceIsCreatedStillStartsItInTheForeground() {
        // The action is queued and cancelled before any ActionService instance exists.
        ActionService.execute(new Action());
        ActionService.cancel();
        ActionService service = Robolectric.buildService(ActionService.class).create().get();
        // Creating the service after that cancel must still have posted a foreground notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
