/*
 * Tests booking against the Host.Server rule. The first test goes from the reservations list to
 * BookingActivity, fills in the name and email, picks the next workday and runs the action to load
 * the slots. A raw HTTP POST then books one slot as another client, so the app's attempt on that
 * slot gets the already-booked error. The next slot is booked, confirmed and found in
 * reservations.xml. The second test checks that past days, today and days beyond 30 are refused
 * with a toast and clear the slots, while day 30 starts an activity for result.
 */
package cz.jalmevel.cityguide;

import static cz.jalmevel.host.Host.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Booking from the reservation list against the city server stand-in, and the date
 * rules of the booking form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BookingTest {

    @Rule
    public final Host.Server server = new Host.Server();

    /**
     * Application context used to build the intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Picks the day in the form's date picker, as a tap on the day does. */
    private static void pickDate(BookingActivity booking, Calendar day) {
        // the picker's button shows "choose date" or the date picked before
        for (android.view.View view : Host.views(booking.getWindow().getDecorView())) {
            // The first shown button is clicked whose text is either the choose-date label or ends
            // in a space followed by digits.digits.four digits. This lets the helper work both
            // before and after a date has been picked.
            if (view instanceof android.widget.Button && view.isShown() && (((android.widget.Button) view).getText().toString()
                    .equals(booking.getString(R.string.booking_choose_date)) || ((android.widget.Button) view).getText().toString().matches(".* \\d+\\.\\d+\\.\\d{4}"))) {
                view.performClick();
                break;
            }
        }
        Host.idle();
        // The dialog is found by its tag; if the click did not open it, this is null and the next
        // line throws.
        DatePickerDialog picker = (DatePickerDialog) booking.getSupportFragmentManager().findFragmentByTag("datepickerfrom");
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Host.idle();
    }

    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** The first Monday to Friday after today (the seed's queue 3 has hours on workdays). */
    private static Calendar nextWorkday() {
        // Starts tomorrow and skips forward over weekends, so today is never returned. For
        // example, from a Friday it moves from Saturday to Sunday to Monday.
        Calendar day = inDays(1);
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return day;
    }

    private static String dayParam(Calendar day) {
        // Builds day.month.year with no padding, adding 1 because Calendar months start at 0; for
        // example, the 7th of January gives "7.1." followed by the year. The same form is used in
        // the POST body and in the reservation guid.
        return day.get(Calendar.DAY_OF_MONTH) + "." + (day.get(Calendar.MONTH) + 1) + "." + day.get(Calendar.YEAR);
    }

    @Test
    public void reservingAFreeSlotFromTheReservationList() throws Exception {
        // the list the dashboard's reservation tile opens
        ListItemActivity list = Host.start(ListItemActivity.intent(app, cz.jalmevel.cityguide.constant.DashboardItem.RESERVATIONS));
        Host.clickRow(list, "Občanské průkazy");
        BookingActivity booking = Host.next(list);
        Host.type(booking, string(R.string.booking_name), "Jana Nováková");
        Host.type(booking, string(R.string.booking_email), "jana.novakova@example");
        Calendar day = nextWorkday();
        pickDate(booking, day);
        // The action is expected to report no message here. The next assertion's failure text adds
        // the latest toast and the server requests to help with diagnosis.
        assertNull(Host.runAction(booking));
        assertTrue(Host.texts(booking) + " " + ShadowToast.getTextOfLatestToast() + " " + server.requests(), Host.texts(booking).contains("08:00 - 08:30"));

        Host.click(booking, "08:30 - 09:00");
        // The email typed earlier has no top-level part, so choosing a slot is refused with the
        // invalid-email toast.
        assertEquals(string(R.string.booking_validate_unvalidemail), ShadowToast.getTextOfLatestToast());
        Host.type(booking, string(R.string.booking_email), "jana.novakova@example.cz");

        // another client takes 08:00 meanwhile
        HttpURLConnection other = (HttpURLConnection) new URL(string(R.string.api_url_booking_reserve)).openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write(("cinnostID=3&name=Eva&email=eva@example.cz&time=08:00&attributeItem=2401&day=" + dayParam(day))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // A 200 response confirms that the other booking was accepted before the app's attempt.
        assertEquals(200, other.getResponseCode());
        Host.click(booking, "08:00 - 08:30");
        assertEquals(string(R.string.error_dateAlreadyBooked), Host.runAction(booking));
        // After the refusal the activity stays open, so another slot can still be chosen.
        assertFalse(booking.isFinishing());

        Host.click(booking, "08:30 - 09:00");
        assertNull(Host.runAction(booking));
        // A successful booking shows a confirmation dialog; its positive button finishes the
        // activity.
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.booking_confirmation_text), shadowOf(confirmation).getMessage().toString());
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(booking.isFinishing());
        String reservations = new String(Files.readAllBytes(server.data.resolve("reservations.xml")), StandardCharsets.UTF_8);
        // The stored guid is made of the activity id, the day and the time, followed by the item
        // and the name typed in the form.
        assertTrue(reservations, reservations.contains("guid=\"3/" + dayParam(day) + "/08:30\" attributeItem=\"2401\" name=\"Jana Nováková\""));
    }

    @Test
    public void pastTodayAndBeyondThirtyDaysAreRefusedAndClearTheSlots() throws Exception {
        // Opens the booking form directly for item 2401, skipping the list.
        BookingActivity booking = Host.start(BookingActivity.intent(app, 2401));
        pickDate(booking, nextWorkday());
        assertNull(Host.runAction(booking));
        assertTrue(Host.texts(booking).contains("10:00 - 10:30"));

        // A refused day shows its toast and also removes the slots loaded earlier.
        pickDate(booking, inDays(-1));
        assertEquals(string(R.string.error_oldDate), ShadowToast.getTextOfLatestToast());
        assertFalse(Host.texts(booking).contains("10:00 - 10:30"));
        pickDate(booking, inDays(0));
        assertEquals(string(R.string.error_todayDate), ShadowToast.getTextOfLatestToast());
        pickDate(booking, inDays(31));
        assertEquals(string(R.string.error_farFuture), ShadowToast.getTextOfLatestToast());
        // None of the refused days started an activity for result.
        assertNull(shadowOf(booking).getNextStartedActivityForResult());

        // Thirty days ahead is accepted and starts an activity for result with request code 55341.
        pickDate(booking, inDays(30));
        assertEquals(55341, shadowOf(booking).getNextStartedActivityForResult().requestCode);
    }
}
