/*
 * Opens the name-day screen from dashboard tile 18 with the host set offline and checks its
 * headings and today's name. It then calls getNameDay directly for three fixed days.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The name days of today, tomorrow, the day after and ten more days, from the table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class NamedayTest {

    @Test
    public void theNameDayTileListsThirteenDays() throws Exception {
        Host.offline();
        Activity dashboard = Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication()));
        NamedayActivity namedays = (NamedayActivity) Host.openTile(dashboard, 18);
        List<String> texts = Host.texts(namedays.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Svátky") && texts.contains("Dnes") && texts.contains("Zítra")
                && texts.contains("Pozítří") && texts.contains("Později"));
        // The screen must contain whatever getNameDay returns for the current moment, and no entry
        // that is just a question mark.
        assertTrue(texts.toString(), texts.contains(namedays.getNameDay(new java.util.Date())));
        assertFalse(texts.toString(), texts.contains("?"));

        // GregorianCalendar months are zero-based, so each month argument is one less than the
        // calendar month. The 23:59 case checks that a time late in the day still gives that day's
        // name, and the last case falls on a leap day.
        assertEquals("Kazimír", namedays.getNameDay(new GregorianCalendar(2027, 2, 5).getTime()));
        assertEquals("Radka", namedays.getNameDay(new GregorianCalendar(2027, 8, 14, 23, 59).getTime()));
        assertEquals("Horymír", namedays.getNameDay(new GregorianCalendar(2028, 1, 29).getTime()));
    }
}
