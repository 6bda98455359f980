/*
 * Drives the defect report form end to end under Robolectric, then reads the local server's
 * reports.xml and files folder to check what the form sent. The Host.Server rule is given
 * FormsHost's permission grant and running-upload-services setup, and tests read the data folder
 * it exposes once sending is done. The open helpers set the device position and the geocoder's
 * answer before the form starts, then wait until the location field is filled, so a form opened
 * through them is already located. The other tests cover the order of validation messages, a map
 * pick that a later position does not overwrite, and a draft that back navigation keeps or
 * discards.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Files;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** The defect report, from the form to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = HostGeocoder.class)
public class DefectsReportTest {

    /**
     * Both setup steps come from FormsHost; the rule's data folder is where reports.xml and the
     * uploaded photos are read from below.
     */
    @Rule
    public final Host.Server server = new Host.Server(FormsHost::grantPermissions, FormsHost::uploadServicesRunning);

    /**
     * Opens the form from its plain intent; the overload below does the positioning and waiting.
     */
    private Activity open() throws Exception {
        return open(DefectsReportActivity.intent(RuntimeEnvironment.getApplication()));
    }

    /**
     * Position and address are set before Host.start so the form's first location request finds
     * them.
     */
    private Activity open(Intent intent) throws Exception {
        FormsHost.position(50.0123, 14.4321, "Nad Potokem 12", "143 00 Praha 12");
        Activity form = Host.start(intent);
        // Without this wait, a location assertion or a send could run before the geocoded address
        // has reached the field.
        Host.waitFor(() -> ((TextView) form.findViewById(R.id.location)).getText().length() > 0);
        return form;
    }

    /**
     * Works for EditText fields too, since EditText is a TextView.
     */
    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * The list starts the form for a result, the form sends to the server, and the result handed
     * back makes the list reload and show the new report.
     */
    @Test
    public void reportFromMyDefectsIsStoredByTheServerAndListedWhenTheFormCloses() throws Exception {
        Activity list = Host.start(DefectsActivity.intent(RuntimeEnvironment.getApplication()));
        // Lets the list finish its first load before New is tapped.
        Host.run(list, Duration.ofSeconds(8));
        Host.withText(list, list.getString(R.string.text_new)).performClick();
        // Keeps the intent and request code the list used, so the form's result can later be
        // handed back as the list's own.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        Activity form = open(started.intent);
        // The two geocoder address lines are joined with ", ".
        assertEquals("Nad Potokem 12, 143 00 Praha 12", text(form, R.id.location));
        ((EditText) form.findViewById(R.id.editHeader)).setText("Nesvítí lampa");
        ((EditText) form.findViewById(R.id.editDescription)).setText("U zastávky od pondělí.");
        // Menu item 1 is "Choose photo"; the gallery hands back a copy of FormsHost.PHOTO, and the
        // trigger goes to GONE once the form holds the photo.
        FormsHost.galleryPhoto(form, form.findViewById(R.id.photoTrigger));
        Host.waitFor(() -> form.findViewById(R.id.photoTrigger).getVisibility() == View.GONE);
        ((Spinner) form.findViewById(R.id.category_spinner)).setSelection(2);
        // Idling the main looper delivers the spinner's selection callback before sending.
        shadowOf(Looper.getMainLooper()).idle();

        Host.clickAction(form);
        // The upload runs asynchronously; the success toast marks it as done.
        Host.waitFor(() -> form.getString(R.string.report_sending_success).equals(ShadowToast.getTextOfLatestToast()));

        // The first Report element, the one this test sent into an otherwise empty server.
        Element report = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(server.data.resolve("reports.xml").toFile()).getElementsByTagName("Report").item(0);
        assertEquals("[osvetleni] Nesvítí lampa", report.getAttribute("name"));
        assertEquals("U zastávky od pondělí.", report.getAttribute("desc"));
        assertEquals("osvetleni", report.getAttribute("category"));
        assertEquals("50.0123", report.getAttribute("latitude"));
        assertEquals("14.4321", report.getAttribute("longitude"));
        assertEquals("Nad Potokem 12, 143 00 Praha 12", report.getAttribute("address"));
        // The sent time must equal the text the form shows in its date field.
        assertEquals(text(form, R.id.date_and_time), report.getAttribute("time"));
        assertEquals(form.getString(R.string.report_defects_customer_name), report.getAttribute("customer"));
        // Defect reports carry the id that Application.App.getOneSignalId returns, unlike
        // highlights, which send an empty userId.
        assertEquals(Application.App.getOneSignalId(), report.getAttribute("userId"));
        // The stored file named by the photo attribute must match the gallery photo byte for byte,
        // so defect photos are sent unscaled.
        assertArrayEquals(Files.readAllBytes(FormsHost.PHOTO),
                Files.readAllBytes(server.data.resolve("files").resolve(report.getAttribute("photo"))));

        // After a successful send the form closes by itself, with RESULT_OK and a finished extra
        // set to true.
        Host.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("finished", false));

        // The test hands the form's result to the list itself, using the original request code, so
        // the list reacts as it would on a device.
        shadowOf(list).callOnActivityResult(started.requestCode, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Host.run(list, Duration.ofSeconds(8));
        // On failure the message lists every text on the list screen.
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("[osvetleni] Nesvítí lampa"));
        // The reload must not end in the list's generic defects error.
        assertFalse(list.getString(R.string.error_defects_general).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each tap on the action shows the toast of the first check that fails; filling fields one at
     * a time walks the order title, description, photo, location, category.
     */
    @Test
    public void validationsRunInOrderTitleDescriptionPhotoLocationCategory() throws Exception {
        // Started without open(), so the form has no position until the test sets one after the
        // photo.
        Activity form = Host.start(DefectsReportActivity.intent(RuntimeEnvironment.getApplication()));
        Host.clickAction(form);
        assertEquals(form.getString(R.string.report_validation_title), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editHeader)).setText("Díra");
        Host.clickAction(form);
        assertEquals(form.getString(R.string.report_validation_desc), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editDescription)).setText("Velká díra v silnici.");
        Host.clickAction(form);
        assertEquals(form.getString(R.string.report_validation_photo), ShadowToast.getTextOfLatestToast());
        // A cancelled camera leaves the form with no photo, so the photo check fails again.
        FormsHost.cameraCancelled(form, form.findViewById(R.id.photoTrigger));
        Host.clickAction(form);
        assertEquals(form.getString(R.string.report_validation_photo), ShadowToast.getTextOfLatestToast());
        FormsHost.cameraPhoto(form, form.findViewById(R.id.photoTrigger));
        Host.waitFor(() -> form.findViewById(R.id.photoTrigger).getVisibility() == View.GONE);
        Host.clickAction(form);
        assertEquals(form.getString(R.string.report_validation_location), ShadowToast.getTextOfLatestToast());
        // The position comes only now, which is what let the location check fail before it.
        FormsHost.position(50.0123, 14.4321, "Nad Potokem 12", "143 00 Praha 12");
        Host.waitFor(() -> text(form, R.id.location).length() > 0);
        Host.clickAction(form);
        // With everything else filled in and the spinner untouched, only the category check is
        // left.
        assertEquals(form.getString(R.string.report_validation_category), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A location picked on the map before any GPS position arrives must not be replaced by that
     * position later.
     */
    @Test
    public void pointPickedOnTheMapBeforeTheFirstFixIsKept() throws Exception {
        Activity form = Host.start(DefectsReportActivity.intent(RuntimeEnvironment.getApplication()));
        form.findViewById(R.id.select_location).performClick();
        ShadowActivity.IntentForResult map = shadowOf(form).getNextStartedActivityForResult();
        // The geocoder answer must be in place before the result arrives, because the form
        // resolves the address when it receives the picked point.
        HostGeocoder.answer(50.02f, 14.43f, "Modřanská 1", "143 00 Praha 12");
        shadowOf(form).receiveResult(map.intent, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_DEFAULT_LATITUDE", 50.02f).putExtra("EXTRA_DEFAULT_LONGITUDE", 14.43f));
        Host.waitFor(() -> text(form, R.id.location).equals("Modřanská 1, 143 00 Praha 12"));

        FormsHost.position(50.0123, 14.4321, "Nad Potokem 12", "143 00 Praha 12");
        // Two seconds give the form time to receive the new position, yet the field must still
        // show the picked address.
        Host.run(form, Duration.ofSeconds(2));
        assertEquals("Modřanská 1, 143 00 Praha 12", text(form, R.id.location));
    }

    /**
     * Back with a typed title asks about the draft: the positive button keeps it for the next
     * form, the negative one discards it, so the form after that opens empty.
     */
    @Test
    public void backWithDataOffersToKeepTheDraftWhichTheNextOpeningShows() throws Exception {
        Activity form = open();
        ((EditText) form.findViewById(R.id.editHeader)).setText("Spadlý strom");
        form.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.report_dialog), shadowOf(dialog).getMessage().toString());
        // The positive button keeps the draft and closes the form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        // A new form instance whose title is restored from the kept draft.
        Activity again = open();
        assertEquals("Spadlý strom", text(again, R.id.editHeader));
        again.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button on the second form discarded the draft, so a third form starts with
        // an empty title.
        assertEquals("", text(open(), R.id.editHeader));
    }
}
