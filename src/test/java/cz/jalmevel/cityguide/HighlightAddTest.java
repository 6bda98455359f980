/*
 * Sends a highlight with a camera photo and a point picked on the map, then reads the local
 * server's reports.xml and files folder. Unlike a defect, the highlight has no category, sends an
 * empty userId and uploads the picker's thumbnail rather than the photo itself. No GPS position is
 * set anywhere in these tests, so the location can only come from the map picker. A second test
 * checks the validation order, which ends in a location message of its own.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** A highlight report with its photo's thumbnail and a place picked on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = HostGeocoder.class)
public class HighlightAddTest {

    /**
     * The same setup as the defect tests: permissions granted and the upload services listed as
     * running.
     */
    @Rule
    public final Host.Server server = new Host.Server(FormsHost::grantPermissions, FormsHost::uploadServicesRunning);

    /** The map picker hands back the point the user placed its marker on. */
    private static void pickOnMap(Activity form, float latitude, float longitude) {
        form.findViewById(R.id.select_location).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        // The picker is started by action string, not by naming its class.
        assertEquals(form.getString(R.string.activity_map_location_picker), picker.intent.getAction());
        // The picked coordinates come back as float extras under these two keys.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_DEFAULT_LATITUDE", latitude).putExtra("EXTRA_DEFAULT_LONGITUDE", longitude));
    }

    @Test
    public void highlightWithThumbnailAndMapPointIsStoredByTheServer() throws Exception {
        // Started directly and with no GPS position, so the location field stays empty until the
        // map pick.
        Activity form = Host.start(HighlightAddActivity.intent(RuntimeEnvironment.getApplication()));
        ((EditText) form.findViewById(R.id.editHeader)).setText("Vyhlídka u rybníka");
        ((EditText) form.findViewById(R.id.editDescription)).setText("Lavička s výhledem na hráz.");
        // The camera writes FormsHost.PHOTO into the file behind the output URI of the camera
        // intent.
        FormsHost.cameraPhoto(form, form.findViewById(R.id.photoTrigger));
        Host.waitFor(() -> form.findViewById(R.id.photoTrigger).getVisibility() == View.GONE);
        // Set before the pick, as the form resolves the address when the point arrives.
        HostGeocoder.answer(50.0071f, 14.4189f, "Hráz rybníka", "143 00 Praha 12");
        pickOnMap(form, 50.0071f, 14.4189f);
        Host.waitFor(() -> ((TextView) form.findViewById(R.id.location)).getText().length() > 0);

        Host.clickAction(form);
        // Waits for the server to store reports.xml, since this test checks no success toast.
        Host.waitFor(() -> Files.exists(server.data.resolve("reports.xml")));
        Element report = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(server.data.resolve("reports.xml").toFile()).getElementsByTagName("Report").item(0);
        assertEquals("Vyhlídka u rybníka", report.getAttribute("name"));
        assertEquals(form.getString(R.string.report_highlights_customer_name), report.getAttribute("customer"));
        // Highlights send an empty userId.
        assertEquals("", report.getAttribute("userId"));
        // Highlights carry no category attribute at all.
        assertFalse(report.hasAttribute("category"));
        // The float 50.0071f is written out as "50.0071".
        assertEquals("50.0071", report.getAttribute("latitude"));
        assertEquals("Hráz rybníka, 143 00 Praha 12", report.getAttribute("address"));
        // the picker's thumbnail is what is sent, smaller than the photo taken
        long sent = Files.size(server.data.resolve("files").resolve(report.getAttribute("photo")));
        // A non-empty file whose size differs from the original shows the thumbnail was sent, not
        // the photo itself.
        assertTrue(sent > 0 && sent != Files.size(FormsHost.PHOTO));
        // The form still closes by itself after the send.
        Host.waitFor(form::isFinishing);
    }

    /**
     * The same order as for defects, without the category check; the last message is the one the
     * highlight form uses.
     */
    @Test
    public void validationsRunInOrderTitleDescriptionPhotoLocation() throws Exception {
        Activity form = Host.start(HighlightAddActivity.intent(RuntimeEnvironment.getApplication()));
        Host.clickAction(form);
        assertEquals(form.getString(R.string.report_validation_title), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editHeader)).setText("Vyhlídka");
        Host.clickAction(form);
        assertEquals(form.getString(R.string.report_validation_desc), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editDescription)).setText("Výhled.");
        Host.clickAction(form);
        assertEquals(form.getString(R.string.report_validation_photo), ShadowToast.getTextOfLatestToast());
        FormsHost.cameraCancelled(form, form.findViewById(R.id.photoTrigger));
        Host.clickAction(form);
        assertEquals(form.getString(R.string.report_validation_photo), ShadowToast.getTextOfLatestToast());
        // The gallery supplies the photo this time, which clears the photo check.
        FormsHost.galleryPhoto(form, form.findViewById(R.id.photoTrigger));
        Host.waitFor(() -> form.findViewById(R.id.photoTrigger).getVisibility() == View.GONE);
        Host.clickAction(form);
        // No position was ever set and no point was picked, so the location check fails last.
        assertEquals(form.getString(R.string.report_validation_location_highlights), ShadowToast.getTextOfLatestToast());
    }
}
