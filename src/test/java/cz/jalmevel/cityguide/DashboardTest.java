/*
 * Tests the dashboard grid offline, with sections added to the database before the activity
 * starts. Tiles are clicked by guid, and the intent each click starts is checked for its action or
 * data. `click` and `leave` both return what Host.run reports after 300 ms. `leave` confirms the
 * leave dialog shown before a tile opens something outside the app. Other tests check that a
 * destroyed dashboard still shows the log-in text after a login change, and that the SOS tile
 * opens a screen listing the SOS entries.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The dashboard grid, its SOS tile included, and where its tiles lead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DashboardTest {

    private static Intent click(Activity dashboard, long guid) throws Exception {
        // Taps the tile with that guid and returns the intent Host.run reports after 300 ms.
        Host.tile(dashboard, guid).performClick();
        return Host.run(dashboard, Duration.ofMillis(300));
    }

    private static Intent leave(Activity dashboard) throws Exception {
        // Expects the latest alert dialog to read "Opustit aplikaci", confirms it, and returns the
        // intent started afterwards.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("Opustit aplikaci"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Host.run(dashboard, Duration.ofMillis(300));
    }

    private static String action(int resId) {
        // Resolves the string used as an intent action, for comparing against started intents.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void theGridShowsTheDashboardSectionsAndTheirTilesOpenTheirScreens() throws Exception {
        Host.offline();
        // Three new messages make the count "3" appear on the grid.
        Application.App.getPreferences().putNewMessagesCount(3);
        // Each of the first four sections carries a link of a different kind. The last one has
        // nulls in place of their values and is expected to be absent from the grid.
        for (Section s : new Section[] {
                new Section(40L, null, 108, null, 30, null, "Web", 1, "https://www.example.org/", null),
                new Section(41L, null, 108, null, 31, null, "Odkaz", 1, "cityguide://link?guid=5", null),
                new Section(42L, null, 108, null, 32, null, "Telefon", 1, "cityguide://phone?number=156", null),
                new Section(43L, null, 108, null, 33, null, "Aplikace", 1, "cityguide://open?androidPackage=org.example.other&x=1", null),
                new Section(44L, null, null, null, 0, null, "Bez ikony", 1, null, null)}) {
            DB.createSession().getSectionDao().insertOrReplace(s);
        }
        Activity dashboard = Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication()));

        List<String> texts = Host.texts(dashboard.getWindow().getDecorView());
        // Tiles appear in view-tree order: Zprávy, then Kalendář akcí, then SOS.
        assertTrue(texts.toString(), texts.indexOf("Zprávy") < texts.indexOf("Kalendář akcí"));
        assertTrue(texts.indexOf("Kalendář akcí") < texts.indexOf("SOS"));
        assertTrue(texts.contains("3"));
        // With no user token, the log-in text is shown.
        assertTrue(texts.contains("Přihlásit") && !texts.contains("Bez ikony"));

        assertEquals(action(R.string.activity_messages), click(dashboard, 11).getAction());
        assertEquals(action(R.string.activity_listitem), click(dashboard, 4).getAction());
        Intent sos = click(dashboard, 5);
        assertEquals(action(R.string.activity_sos), sos.getAction());
        assertEquals(5L, sos.getLongExtra("PARAM_SECTION_GUID", 0));
        assertEquals(action(R.string.activity_map2), click(dashboard, 31).getAction());
        assertEquals(action(R.string.activity_sos), click(dashboard, 41).getAction());
        // A phone link becomes a tel: URI directly, with no leave dialog.
        assertEquals("tel:156", click(dashboard, 42).getDataString());

        click(dashboard, 40);
        assertEquals("https://www.example.org/", leave(dashboard).getDataString());
        click(dashboard, 43);
        // The app link's androidPackage becomes a market details URI, and its extra x parameter is
        // not carried over.
        assertEquals("market://details?id=org.example.other", leave(dashboard).getDataString());
    }

    @Test
    public void aClosedDashboardIsNotToldOfALogIn() throws Exception {
        Host.offline();
        ActivityController<DashboardActivity> closed = Robolectric.buildActivity(DashboardActivity.class, DashboardActivity.intent(RuntimeEnvironment.getApplication())).setup();
        // The dashboard is destroyed before the token is set and the listeners are fired.
        closed.pause().stop().destroy();
        Content content = DB.loadContent();
        content.setUserToken("token");
        content.update();
        Application.App.fireLoginChangeListeners(content);
        // The destroyed dashboard still shows the log-in text.
        assertTrue(Host.texts(closed.get()).contains("Přihlásit"));
    }

    @Test
    public void theSosTileListsTheSosSection() throws Exception {
        Host.offline();
        Activity dashboard = Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication()));
        // Starts whatever activity the SOS tile's intent names.
        Activity sos = Host.start(click(dashboard, 5));
        List<String> texts = Host.texts(sos.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Tísňové volání") && texts.contains("Městská policie"));
    }
}
