/*
 * Drives the event proposal form under Robolectric. `open` starts the activity, feeds a fixed
 * position through FormsHost and waits for the geocoded address to appear. The tests then fill
 * fields found by their hint, pick dates through the picker dialogs and submit with the action
 * button. The first test reads the stored Event element from events_proposed.xml in the server
 * rule's data directory and checks every attribute and both uploaded photo files. The others check
 * the per-field validation messages, that the location listener is dropped on stop and registered
 * again on restart, and that a kept draft is shown on the next opening.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import cz.jalmevel.cityguide.widget.EditCompatStaticWidget;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** A proposed event, every field and two photos, from the form to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = HostGeocoder.class)
public class AddEventTest {

    /**
     * The rule supplies the data directory from which the submitted XML and photo files are read
     * after submission, and it is given the two FormsHost method references.
     */
    @Rule
    public final Host.Server server = new Host.Server(FormsHost::grantPermissions, FormsHost::uploadServicesRunning);

    private static Activity open() throws Exception {
        // The position is fed only after the activity has started, and the wait below lets later
        // steps rely on the place already being filled. The joined text "street, postcode city" is
        // what the first test expects as the place attribute.
        Activity form = Host.start(AddEventActivity.intent(RuntimeEnvironment.getApplication()));
        FormsHost.position(50.0051, 14.4302, "Náměstí Osvoboditelů 1", "143 00 Praha 12");
        Host.waitFor(() -> Host.texts(form).contains("Náměstí Osvoboditelů 1, 143 00 Praha 12"));
        return form;
    }

    /** The text field whose hint is that. */
    private static EditText field(Activity form, String hint) {
        // Compares the hint exactly and returns the first match in depth-first order. A layout
        // with no hint is skipped rather than compared.
        for (TextInputLayout layout : all(form.getWindow().getDecorView(), TextInputLayout.class)) {
            if (layout.getHint() != null && hint.equals(layout.getHint().toString())) {
                return layout.getEditText();
            }
        }
        // Throwing instead of returning null makes a missing or renamed hint fail here, at the
        // lookup, rather than at a later setText.
        throw new AssertionError("no field " + hint);
    }

    /**
     * Walks the tree depth-first, parent before children, so index 0 of the result is the first
     * matching view in layout order. The first test relies on this when it takes the first
     * Spinner.
     */
    private static <T> List<T> all(View view, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Taps the picker button, then the day in the calendar, and confirms the time the clock shows. */
    private static void pickDateTime(Activity form, String button, Calendar when) {
        Host.withText(form, button).performClick();
        // Idling the main looper runs the click's fragment transaction, so the date dialog is
        // among the fragments before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        List<android.support.v4.app.Fragment> shown = ((FragmentActivity) form).getSupportFragmentManager().getFragments();
        // The newest fragment is taken as the dialog the button just opened.
        DatePickerDialog date = (DatePickerDialog) shown.get(shown.size() - 1);
        date.onDayOfMonthSelected(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting a day may already close the date dialog; its done button is pressed only while
        // it is still attached.
        if (date.isAdded()) {
            date.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list is fetched again because the date step has added the time dialog. Its done
        // button confirms whatever time it shows, so the hour and minute of `when` are not
        // applied; the tests compare only the date part.
        shown = ((FragmentActivity) form).getSupportFragmentManager().getFragments();
        TimePickerDialog time = (TimePickerDialog) shown.get(shown.size() - 1);
        time.getView().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The minute is fixed at 30, and seconds come from the current time. For example, inDays(7,
     * 14) is a week ahead at 14:30 local time, and `add` rolls over into the next month or year as
     * needed.
     */
    private static Calendar inDays(int days, int hour) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, days);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, 30);
        return when;
    }

    @Test
    public void proposedEventWithEveryFieldAndTwoPhotosIsStoredByTheServer() throws Exception {
        Activity form = open();
        field(form, form.getString(R.string.addevent_name_hint)).setText("Sousedská slavnost");
        field(form, form.getString(R.string.addevent_description_hint)).setText("Hudba a jídlo na návsi.");
        field(form, form.getString(R.string.addevent_url_hint)).setText("http://slavnost.example");
        // The spinner is set to position 2, while the assertion on the type attribute expects
        // entry 1 of newevent_type_values, one below the selected position.
        all(form.getWindow().getDecorView(), Spinner.class).get(0).setSelection(2);
        Calendar from = inDays(7, 14);
        Calendar to = inDays(7, 20);
        pickDateTime(form, form.getString(R.string.form_startdate), from);
        pickDateTime(form, form.getString(R.string.form_finishdate), to);
        field(form, form.getString(R.string.addevent_datenote_hint)).setText("celé odpoledne");
        field(form, form.getString(R.string.form_place_note)).setText("u kašny");
        field(form, form.getString(R.string.form_email)).setText("porada@example.cz");
        field(form, form.getString(R.string.form_phone)).setText("123456789");
        // The first photo comes from the gallery through the select-photo button. The add-another
        // button appears only once that photo is attached, which is why the test waits before
        // taking the camera photo.
        FormsHost.galleryPhoto(form, Host.withText(form, form.getString(R.string.select_photo_menu_title)));
        Host.waitFor(() -> Host.texts(form).contains(form.getString(R.string.form_addanotherphoto)));
        FormsHost.cameraPhoto(form, Host.withText(form, form.getString(R.string.form_addanotherphoto)));
        shadowOf(Looper.getMainLooper()).idle();

        Host.clickAction(form);
        // The XML file is read only after the success toast appears.
        Host.waitFor(() -> form.getString(R.string.event_success).equals(ShadowToast.getTextOfLatestToast()));
        Element event = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(server.data.resolve("events_proposed.xml").toFile()).getElementsByTagName("Event").item(0);
        assertEquals("Sousedská slavnost", event.getAttribute("name"));
        assertEquals("Hudba a jídlo na návsi.", event.getAttribute("description"));
        assertEquals("http://slavnost.example", event.getAttribute("url"));
        assertEquals(form.getResources().getStringArray(R.array.newevent_type_values)[1], event.getAttribute("type"));
        // Only the date prefix is compared: day and month without leading zeros, the year, then a
        // space. The time that follows comes from the picker's clock.
        assertTrue(event.getAttribute("dateFrom").startsWith(new java.text.SimpleDateFormat("d.M.yyyy ").format(from.getTime())));
        assertTrue(event.getAttribute("dateTo").startsWith(new java.text.SimpleDateFormat("d.M.yyyy ").format(to.getTime())));
        assertEquals("celé odpoledne", event.getAttribute("hour"));
        assertEquals("Náměstí Osvoboditelů 1, 143 00 Praha 12", event.getAttribute("place"));
        assertEquals("50.0051", event.getAttribute("latitude"));
        assertEquals("14.4302", event.getAttribute("longitude"));
        assertEquals("u kašny", event.getAttribute("placeNote"));
        assertEquals("porada@example.cz", event.getAttribute("email"));
        assertEquals("123456789", event.getAttribute("phone"));
        // The photo file names are separated by ';'. Each one is resolved under files in the data
        // directory and must be non-empty.
        String[] photos = event.getAttribute("photos").split(";");
        assertEquals(2, photos.length);
        for (String photo : photos) {
            assertTrue(Files.size(server.data.resolve("files").resolve(photo)) > 0);
        }
        Host.waitFor(form::isFinishing);
    }

    @Test
    public void everyCheckShowsItsMessageOnItsField() throws Exception {
        // Starts without `open`, so no position is fed and the place check fails along with the
        // others.
        Activity form = Host.start(AddEventActivity.intent(RuntimeEnvironment.getApplication()));
        // a field made without a hint still lets the form save its state
        EditCompatStaticWidget noHint = new EditCompatStaticWidget(0, "", null, 1);
        ((AddEventActivity) form).adapter.getModel().add(noHint);
        ((AddEventActivity) form).adapter.getModel().onSaveInstanceState(new Bundle());
        ((AddEventActivity) form).adapter.getModel().remove(noHint);

        // Only the email is filled, and with invalid text. Each of the six messages must then
        // appear, either as a TextInputLayout error or as any visible text.
        field(form, form.getString(R.string.form_email)).setText("neni-email");
        Host.clickAction(form);
        for (int message : new int[] {R.string.form_valid_name, R.string.form_valid_description, R.string.form_valid_datestart,
                R.string.form_valid_datefinish, R.string.form_valid_place, R.string.form_valid_email}) {
            assertTrue(form.getString(message), hasError(form, form.getString(message)));
        }

        // Yesterday for the start and two days ago for the finish puts both in the past, which
        // raises both past-date messages.
        Calendar pastFrom = inDays(-1, 10);
        Calendar pastTo = inDays(-2, 10);
        pickDateTime(form, form.getString(R.string.form_startdate), pastFrom);
        pickDateTime(form, form.getString(R.string.form_finishdate), pastTo);
        Host.clickAction(form);
        assertTrue(hasError(form, form.getString(R.string.form_valid_datestartpast)));
        assertTrue(hasError(form, form.getString(R.string.form_valid_datefinishpast)));

        // The buttons now show the picked dates instead of their labels, so they are found through
        // `shown`. A start in 5 days and a finish in 4 days are both in the future, but the finish
        // comes before the start.
        pickDateTime(form, shown(form, pastFrom), inDays(5, 10));
        pickDateTime(form, shown(form, pastTo), inDays(4, 10));
        Host.clickAction(form);
        assertTrue(hasError(form, form.getString(R.string.form_valid_datefinishbeforestart)));
    }

    /** The picker button's text once that day is picked (the time is the clock's). */
    private static String shown(Activity form, Calendar day) {
        // The first text beginning with the formatted day is returned; on failure, every text is
        // listed in the error.
        String prefix = cz.jalmevel.util.CalendarUtils.format(day.getTime(), "dd. MMM. yyyy");
        for (String text : Host.texts(form)) {
            if (text.startsWith(prefix)) {
                return text;
            }
        }
        throw new AssertionError("no " + prefix + " on " + Host.texts(form));
    }

    /** The error shown under a text field or beside a button. */
    private static boolean hasError(Activity form, String message) {
        // TextInputLayout errors are checked first; otherwise any text in the activity equal to
        // the message counts, which covers messages shown beside buttons.
        for (TextInputLayout layout : all(form.getWindow().getDecorView(), TextInputLayout.class)) {
            if (layout.getError() != null && message.equals(layout.getError().toString())) {
                return true;
            }
        }
        return Host.texts(form).contains(message);
    }

    @Test
    public void theLocationRequestEndsWhenTheFormStopsAndIsMadeAgainWhenItStarts() {
        ActivityController<AddEventActivity> form = Robolectric.buildActivity(AddEventActivity.class,
                AddEventActivity.intent(RuntimeEnvironment.getApplication())).setup();
        // `setup` runs create, start and resume; idling afterwards lets the location request be
        // registered before the first count.
        Host.idle();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Three rounds check that the listener count returns to 0 after every stop and is exactly
        // 1 after every restart, so repeated starts do not stack listeners.
        for (int i = 0; i < 3; i++) {
            form.pause().stop();
            assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
            form.restart().resume();
            Host.idle();
            assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        }
    }

    @Test
    public void backWithDataOffersToKeepTheDraftWhichTheNextOpeningShows() throws Exception {
        Activity form = open();
        field(form, form.getString(R.string.addevent_name_hint)).setText("Koncert");
        // Going back with a name filled in shows a dialog; its positive button keeps the draft and
        // finishes the form.
        form.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        // `open` starts a fresh activity, and its name field must show the text kept from the
        // draft.
        assertEquals("Koncert", field(open(), form.getString(R.string.addevent_name_hint)).getText().toString());
    }
}
