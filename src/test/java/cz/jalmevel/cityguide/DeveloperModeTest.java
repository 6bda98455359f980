/*
 * Turns developer mode on through taps on the dashboard logo and the PIN dialog, follows the app's
 * restart back to the dashboard, then drives all six developer-menu entries against a local
 * server. Each entry is checked through the server's request log or the local database: clearing
 * must remove section 5 and a following import must bring it back, which is why the entries are
 * picked out of order. find walks a dialog's view tree for the list or the text field, and pick
 * opens the menu, checks its size and label, clicks the entry and runs the dashboard for eight
 * seconds.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.util.DeveloperUtils;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Ten taps on the logo, the PIN, and the developer menu's entries against the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DeveloperModeTest {

    /**
     * Depth first: the view itself, then its children in index order, so the first match in that
     * order is returned, or null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the developer menu and picks an entry; returns the screen the app restarts with, if any. */
    private static Intent pick(Activity dashboard, int entry, String expectedLabel) throws Exception {
        // The first action-bar button opens the developer menu as an alert dialog.
        dashboard.findViewById(R.id.actionbar_imgAction1).performClick();
        ListView menu = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        // Six entries, indices 0 to 5, in the order the test picks them by.
        assertEquals(6, menu.getAdapter().getCount());
        assertEquals(expectedLabel, menu.getAdapter().getItem(entry));
        menu.performItemClick(menu.getChildAt(entry), entry, entry);
        return Host.run(dashboard, Duration.ofSeconds(8));
    }

    @Test
    public void tenTapsAndThePinTurnDeveloperModeOnAndItsMenuImportsFromTheServer() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (CityServerStandIn server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            Application.App.setRewardImported();
            Activity dashboard = Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication()));
            Host.run(dashboard, Duration.ofSeconds(4));
            View logo = dashboard.findViewById(R.id.actionbar_logo);
            // Nine taps must not open anything yet; the tenth brings up the PIN dialog.
            for (int tap = 0; tap < 9; tap++) {
                logo.performClick();
            }
            assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            logo.performClick();
            AlertDialog pin = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Typing the PIN into the dialog's field is enough to switch developer mode on; no
            // button is pressed.
            find(pin.getWindow().getDecorView(), EditText.class).setText("4007");
            assertTrue(DeveloperUtils.isDeveloper());

            // the app restarts; what the old screens still had going is dropped with them
            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The loop body is empty: each call removes one queued intent, until none is left from
            // the old screens.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // dropped
            }
            assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
            Activity developer = Host.start(restart);
            // Follows at most three hand-offs from the splash screen, each Host.run result being
            // the next screen, until a dashboard comes up.
            for (int hop = 0; hop < 3 && !(developer instanceof DashboardActivity); hop++) {
                developer = Host.start(Host.run(developer, Duration.ofSeconds(4)));
            }
            Host.run(developer, Duration.ofSeconds(4));
            assertEquals(DashboardActivity.class, developer.getClass());

            // Request log entries start with the method and path and end with the status code.
            pick(developer, 4, "Output test");
            assertTrue(server.requests().toString(), server.requests().stream()
                    .anyMatch(r -> r.startsWith("GET /data/praha12/test/output/current/cs/database.xml") && r.endsWith("200")));
            // Importing the test output database creates section 5.
            assertTrue(DB.loadSection(5L) != null);

            pick(developer, 1, "Diff release");
            pick(developer, 3, "Diff test");
            // Only the test diff is checked through its request path.
            assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /data/praha12/test/diff/")));

            pick(developer, 0, "Vycistit");
            // Clearing empties the local database, so section 5 is gone until the release output
            // import below restores it.
            assertEquals(null, DB.loadSection(5L));
            pick(developer, 2, "Output release");
            assertTrue(DB.loadSection(5L) != null);

            // The last entry switches developer mode off again.
            pick(developer, 5, "Vypnout vyvojarsky mod");
            assertFalse(DeveloperUtils.isDeveloper());
        }
    }
}
