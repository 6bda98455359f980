/*
 * Drives the app from its launcher intent through the Host helpers. Host.start launches an intent,
 * and Host.run lets the started activity run for a given time and hands back the intent it
 * started. Splash, dashboard and detail are therefore reached one hop at a time. Tests without a
 * server call Host.offline first; the others run a CityServerStandIn on port 8765, the port the
 * deep links point at. One test drives the library splash, through UpdatingSplash, and
 * ActionService by hand.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.onesignal.OneSignal;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.action.ActionEvent;
import cz.jalmevel.action.ActionService;
import cz.jalmevel.apptemplate.AbstractDB;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The process start, the splash, the dashboard it opens and the deep link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LaunchTest {

    /**
     * ACTION_MAIN with an explicit class name starts SplashScreenActivity directly; the deep-link
     * tests add their URI to this intent.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
    }

    @Test
    public void theProcessStartsWithTheSeedDataAndTheSplashOpensTheDashboard() throws Exception {
        Host.offline();
        Activity splash = Host.start(launcher());
        Intent next = Host.run(splash, Duration.ofSeconds(4));
        // The dashboard is opened by an action string from the resources, so the action, not a
        // class name, is what is compared; the splash must also be finishing.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activity_dashboard), next.getAction());
        assertTrue(splash.isFinishing());

        List<String> tiles = Host.texts(Host.start(next).getWindow().getDecorView());
        // containsAll allows other tiles besides the three named, and the tile list is the failure
        // message.
        assertTrue(tiles.toString(), tiles.containsAll(java.util.Arrays.asList("Zprávy", "SOS", "Přihlásit")));
        // the start-up: push segments subscribed on the first launch, the reminder job planned
        assertEquals("1", new org.json.JSONObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences(OneSignal.class.getSimpleName(), Context.MODE_PRIVATE)
                .getString("ONESIGNAL_TAGS", "{}")).optString("zpravy"));
        assertFalse(((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getAllPendingJobs().isEmpty());
        // After a full start through the splash, the first-launch flag is cleared.
        assertFalse(Application.App.isFirstLaunch());
    }

    /** The library's splash that checks for an update before it opens the dashboard. */
    public static class UpdatingSplash extends cz.jalmevel.apptemplate.SplashscreenActivity {
        /**
         * These overrides give the library splash the app's database and the dashboard as its next
         * screen; init does nothing.
         */
        @Override protected void init() { }
        @Override protected AbstractDB getAbstractDb() { return Application.App.getDB(); }
        @Override protected Intent getMainActivityIntent() { return DashboardActivity.intent(this); }
    }

    @Test
    public void aSplashGoneDuringItsUpdateCheckOpensNothingWhenTheUpdateEnds() throws Exception {
        ActivityController<UpdatingSplash> splash = Robolectric.buildActivity(UpdatingSplash.class).setup();
        // the check registers the splash and starts the update's service (not run here)
        for (long end = System.currentTimeMillis() + 5000; shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; ) {
            assertTrue("no update started", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The order is the point: the update is cancelled and the splash destroyed before the
        // success is published. Host.idle then delivers whatever that success posts, which must
        // open nothing.
        ActionService.cancel();
        splash.destroy();
        ActionService.publish(ActionEvent.success());
        Host.idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aDeepLinkOpensTheItemsDetail() throws Exception {
        Host.offline();
        // The link parameter carries the item URL, and its last path part, 1101, comes back as the
        // detail's guid extra.
        Intent link = launcher().setData(Uri.parse("https://127.0.0.1:8765/?link=http://127.0.0.1:8765/item/1101"));
        Intent dashboard = Host.run(Host.start(link), Duration.ofSeconds(1));
        Intent detail = Host.run(Host.start(dashboard), Duration.ofSeconds(1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activity_item_detail), detail.getAction());
        assertEquals(1101L, detail.getLongExtra("guid", 0));
    }

    @Test
    public void aDeepLinkToAMissingItemUpdatesOnceThenSaysTheItemDoesNotExist() throws Exception {
        try (CityServerStandIn server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            Application.App.setRewardImported();
            Intent link = launcher().setData(Uri.parse("https://127.0.0.1:8765/?link=http://127.0.0.1:8765/item/4242"));
            Intent dashboard = Host.run(Host.start(link), Duration.ofSeconds(1));
            assertNotNull(dashboard);
            // Twelve seconds leave room for the update against the server. Afterwards the toast
            // says the item does not exist, and exactly one /diff/ request was made.
            Host.run(Host.start(dashboard), Duration.ofSeconds(12));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.deeplink_notexist), ShadowToast.getTextOfLatestToast());
            assertEquals(1, server.requests().stream().filter(r -> r.contains("/diff/")).count());
        }
    }
}
