/*
 * Opens ItemDetailActivity for seed items by guid and checks the rows it shows and what their
 * buttons start. Every test goes through open, which sets the activity up and drains the main
 * looper. It then reads row texts with Host.rows and clicks the btnButton inside a row found by
 * Host.row, reading the started intent from the activity's or the application's shadow. Some tests
 * change the database between two opens. The parking test also runs a CityServerStandIn on port
 * 8765 and inspects its recorded requests.
 */
package cz.jalmevel.cityguide;

import static cz.jalmevel.host.Host.row;
import static cz.jalmevel.host.Host.rows;
import static cz.jalmevel.host.Host.runAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.cityguide.entity.Contact;
import cz.jalmevel.cityguide.map.MapContent;
import cz.jalmevel.cityguide.pdf.PdfDetailApi21Activity;
import cz.jalmevel.cityguide.util.DB;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The item detail on the seed data, with its attachments and parking. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cz.jalmevel.host.HostApplication.class)
public class ItemDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start and resume. The idle then runs work posted to
     * the main looper during those steps, so rows filled in afterwards are present before a test
     * reads them.
     */
    private ItemDetailActivity open(Intent intent) {
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Expected lists use resource strings for the fixed labels, so they match whatever the app's
     * resources hold.
     */
    private String s(int id) {
        return app.getString(id);
    }

    @Test
    public void showsTheItemsPartsInOrderAndItsPlaceOnTheMap() {
        ItemDetailActivity detail = open(ItemDetailActivity.intent(app, 4301));

        // List equality checks both order and count, so one added, missing or moved row fails the
        // whole assertion.
        assertEquals(Arrays.asList("Radnice", "Radnice", s(R.string.detail_description), "Sídlo úřadu městské části.",
                "Radnice z výšky", "Plán budovy", s(R.string.showOnlineContent),
                s(R.string.detail_where), "Náměstí Osvoboditelů 1", s(R.string.showOnMap),
                "Podatelna", "Po a St 8:00 - 18:00", "E-mail", "Telefon", "Web", ""), rows(detail));

        // Clicks go to the btnButton inside the row rather than to the row itself; for the Telefon
        // contact the started intent carries ACTION_DIAL.
        row(detail, "Telefon").findViewById(R.id.btnButton).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        row(detail, "Radnice z výšky").findViewById(R.id.btnButton).performClick();
        assertEquals(PhotoAttributeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        row(detail, s(R.string.showOnMap)).findViewById(R.id.btnButton).performClick();
        // The map screen gets the item's guid 4301 and the ITEM type through the PARAM_MAP_CONTENT
        // extra.
        MapContent content = (MapContent) shadowOf(detail).getNextStartedActivity().getSerializableExtra(MapActivity.PARAM_MAP_CONTENT);
        assertEquals(4301, content.guid);
        assertEquals(MapContent.Type.ITEM, content.type);

        // a contact of a type this version has no action for is listed without one
        DB.createSession().getContactDao().insert(new Contact(14L, "Fax", 9, "+420 200 000 001", 1L));
        // A fresh activity is opened after the insert so that its rows are read with the new Fax
        // contact in the database.
        ItemDetailActivity again = open(ItemDetailActivity.intent(app, 4301));
        row(again, "Fax").findViewById(R.id.btnButton).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void namesAttachmentsOpensThePdfInTheAppViewerWithoutAPdfAppAndListsStreetServices() {
        ItemDetailActivity detail = open(ItemDetailActivity.intent(app, 4201));
        assertEquals(Arrays.asList("Vyhláška o nočním klidu", "Vyhláška o nočním klidu", s(R.string.detail_description),
                "Plné znění je v příloze.", s(R.string.detail_promocodes), "ZIMA2027", "Vyhláška", ""), rows(detail));

        row(detail, "Vyhláška").findViewById(R.id.btnButton).performClick();
        // The PDF viewer is started from the application's shadow, not the activity's. A start
        // from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which the next line checks.
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfDetailApi21Activity.class.getName(), pdf.getComponent().getClassName());
        assertTrue((pdf.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(pdf.getStringExtra("PARAM_PATH").endsWith("vyhlaska.pdf"));

        ItemDetailActivity yard = open(ItemDetailActivity.intent(app, 401));
        // Each dustbin kind is listed as its own row, prefixed with "- ", under the dustbins
        // caption.
        assertEquals(Arrays.asList("Sběrný dvůr", "Sběrný dvůr", s(R.string.detail_description), "Odpad od občanů městské části zdarma.",
                s(R.string.detail_garbageCollection), "Pondělí 8:00 - 18:00", "Sobota 8:00 - 12:00",
                s(R.string.detail_dustbins), "Kontejnery u vchodu", "- " + s(R.string.dustbin_sc), "- " + s(R.string.dustbin_nk),
                "- " + s(R.string.dustbin_p), "- " + s(R.string.dustbin_u), ""), rows(yard));
    }

    @Test
    public void eventGoesIntoTheDiaryAndTheCalendarAndMessagesAreMarkedReadWithTheirNotification() {
        ItemDetailActivity event = open(ItemDetailActivity.intent(app, 1001));
        assertTrue(rows(event).contains(s(R.string.addToCalendar)));
        // The visited date is null until the diary button is pressed. Pressing it stores a date in
        // the database, and the row's label switches to the remove text.
        assertNull(DB.loadItem(1001).getVisitedDate());
        row(event, s(R.string.addToCulturalDiary)).findViewById(R.id.btnButton).performClick();
        assertNotNull(DB.loadItem(1001).getVisitedDate());
        assertTrue(rows(event).contains(s(R.string.removeFromCulturalDiary)));
        row(event, s(R.string.addToCalendar)).findViewById(R.id.btnButton).performClick();
        assertEquals(Intent.ACTION_INSERT, shadowOf(event).getNextStartedActivity().getAction());

        // With the two extra flags set, merely opening item 1102 gives it a visited date.
        // Afterwards the shadow NotificationManager holds a notification whose id is the item's
        // guid.
        open(ItemDetailActivity.intent(app, 1102, true, true));
        assertNotNull(DB.loadItem(1102).getVisitedDate());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(1102));
    }

    @Test
    public void parkingAvailabilityComesFromTheServerAndIsShownOnce() throws Exception {
        // try-with-resources closes the server when the test ends, also after a failed assertion.
        try (CityServerStandIn server = new CityServerStandIn(java.nio.file.Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            ItemDetailActivity detail = open(ItemDetailActivity.intent(app, 1401));
            runAction(detail);
            // The first recorded request must carry the item guid 1401 with the value 17, as they
            // appear in its parameter map; the whole request list is the failure message.
            assertTrue(server.requests().toString(), server.requests().get(0).contains("{g[1401]=[17]}"));
            String text = String.join("\n", rows(detail));
            // The free count may be any number, but the total must be 120 and the two lines must
            // follow each other directly.
            assertTrue(text, Pattern.compile("Volných parkovacích míst: \\d+\nCelkem parkovacích míst: 120", Pattern.MULTILINE).matcher(text).find());
            assertTrue(text, text.contains("Čas poslední aktualizace: "));
            // No parking-availability attribute is left in the database afterwards, so the figures
            // shown come from the server's answer and are not stored.
            assertTrue(DB.loadAttributes(1401, cz.jalmevel.cityguide.constant.AttributeType.PARKING_AVAILABILITY).isEmpty());
        }
    }
}
