/*
 * Checks the Intents factories, the Bundles extra readers and Toasts under Robolectric, with the
 * test application as context.
 */
package cz.jalmevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import cz.jalmevel.BaseApp;
import cz.jalmevel.cityguide.R;

import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Intent factories, extra readers and toasts as screens and services use them. */
@RunWith(RobolectricTestRunner.class)
public class IntentsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void screenIntentCarriesTheActionStringOfThisPackage() {
        // The action is the text of the string resource, and the package is the app's own, so the
        // intent resolves only within this app.
        Intent intent = Intents.intent(context, R.string.ok);
        assertEquals(context.getString(R.string.ok), intent.getAction());
        assertEquals(context.getPackageName(), intent.getPackage());

        // startSafe with a null intent returns without throwing; an exception here would fail the
        // test.
        Intents.startSafe(context, null);

        Date begin = new Date(1765000000000L);
        Intent calendar = Intents.addToCalendar("Trhy", begin, null, "text", "náměstí");
        // With no end given, the calendar intent uses the begin time as the end time.
        assertEquals(begin.getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("tel:123456789", Intents.callPhoneNumber("123456789").getDataString());
    }

    @Test
    public void missingExtrasGiveDefaultsAndNoDate() {
        Intent intent = new Intent();
        // A missing extra reads as null, and a present float as its boxed value.
        assertNull(Bundles.getFLOAT(intent, "lat"));
        intent.putExtra("lat", 50.1f);
        assertEquals(Float.valueOf(50.1f), Bundles.getFLOAT(intent, "lat"));
        // A null bundle gives the passed default.
        assertEquals(-1, Bundles.getInt((Bundle) null, "mapType", -1));
        Bundle bundle = new Bundle();
        bundle.putLong("date", -1);
        // A stored timestamp of -1 reads as no date.
        assertNull(Bundles.getDateFromTimestamp(bundle, "date"));
    }

    @Test
    public void toastFromAWorkerThreadIsShownOnTheMainThread() throws InterruptedException {
        new BaseApp(context);
        Thread worker = new Thread(() -> Toasts.showLongToast("Odesláno"));
        worker.start();
        worker.join();
        // The worker's toast is posted to the main looper, so nothing is shown until that looper
        // runs.
        assertEquals(0, ShadowToast.shownToastCount());

        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Odesláno", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
