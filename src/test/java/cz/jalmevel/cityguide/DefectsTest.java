/*
 * Checks the "my defects" list against a local server whose reports.xml holds one report carrying
 * this device's user id, one of another user, and one comment on the first. Only the own report
 * may be listed; opening it must show its comment, and after the comments file is rewritten,
 * Refresh must show the added one. A second test checks that New starts the report form by its
 * action and that a cancelled result leaves no error toast. The server is created in setUp and
 * closed in tearDown, so every test begins from the same files.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The user's defects from the server stand-in, and the comments refresh on a defect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DefectsTest {

    /**
     * One per test, seeded from the bundled database.xml asset; its data folder holds the XML
     * files the app imports.
     */
    private CityServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), 8765);
        shadowOf(Looper.getMainLooper()).idle();
        // what the server holds: a report this device's user sent, one of another user, the office's comment
        write("reports.xml", "<Report guid=\"1\" customer=\"praha12\" name=\"[zelen] Spadlý strom\" desc=\"Leží přes cestu.\""
                + " latitude=\"50.01\" longitude=\"14.42\" address=\"Park U Dubu\" time=\"dnes\" userId=\""
                + Application.App.getOneSignalId() + "\" category=\"zelen\" received=\"1797500000000\"/>\n"
                + "<Report guid=\"2\" customer=\"praha12\" name=\"Cizí závada\" desc=\"x\" userId=\"X_other\" received=\"1797500000000\"/>");
        // Ties the comment to the first report through its report attribute.
        write("defect_comments.xml", "<Comment guid=\"1\" report=\"1\" value=\"17.12.2026 Odbor životního prostředí\" text=\"Předáno správci zeleně.\"/>");
    }

    /**
     * Wraps the given elements in an import root and replaces the file; the Czech texts need the
     * UTF-8 encoding used here.
     */
    private void write(String file, String entities) throws Exception {
        Files.write(server.data.resolve(file), ("<import>\n" + entities + "\n</import>\n").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // Runs even after a failed test, so the next test can start its own server on the same
        // port.
        server.close();
    }

    @Test
    public void myDefectsAreImportedAndListedAndTheirCommentsRefreshed() throws Exception {
        Activity list = Host.start(DefectsActivity.intent(RuntimeEnvironment.getApplication()));
        Host.run(list, Duration.ofSeconds(8));
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("[zelen] Spadlý strom"));
        // The second report's userId belongs to another user, so the list's filter by this
        // device's id must drop it.
        assertTrue(!Host.texts(list).contains("Cizí závada"));

        Host.withText(list, "[zelen] Spadlý strom").performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        // Works whether the list starts the detail for a result or not.
        Activity detail = Host.start(opened != null ? opened.intent : shadowOf(list).getNextStartedActivity());
        // Each comment is shown as its value line and its text joined by a newline.
        assertTrue(Host.texts(detail).contains("17.12.2026 Odbor životního prostředí\nPředáno správci zeleně."));

        // The server now holds a second comment; the open detail shows it only after a refresh.
        write("defect_comments.xml", "<Comment guid=\"1\" report=\"1\" value=\"17.12.2026 Odbor životního prostředí\" text=\"Předáno správci zeleně.\"/>\n"
                + "<Comment guid=\"2\" report=\"1\" value=\"18.12.2026 Správa zeleně\" text=\"Strom odklizen.\"/>");
        Host.withText(detail, "Obnovit").performClick();
        Host.run(detail, Duration.ofSeconds(8));
        assertTrue(Host.texts(detail).contains("18.12.2026 Správa zeleně\nStrom odklizen."));
    }

    @Test
    public void newOpensTheReportFormAndBackingOutOfItShowsNoError() throws Exception {
        Activity list = Host.start(DefectsActivity.intent(RuntimeEnvironment.getApplication()));
        Host.run(list, Duration.ofSeconds(8));
        Host.withText(list, list.getString(R.string.text_new)).performClick();
        ShadowActivity.IntentForResult report = shadowOf(list).getNextStartedActivityForResult();
        // The form is started by an action string, not by naming its class.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activity_defects_report), report.intent.getAction());

        // backing out of the form: no error
        shadowOf(list).callOnActivityResult(report.requestCode, Activity.RESULT_CANCELED, null);
        // Runs whatever the list posted while handling the cancelled result.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.getString(R.string.error_defects_general).equals(ShadowToast.getTextOfLatestToast()));
    }
}
