/*
 * Checks CalendarUtils: Czech-locale formatting of dates and intervals, the bounds of the current
 * day, shifting by days, and the comparisons that decide whether two dates fall on one day. Dates
 * come from CalendarUtils.create, which gives midnight, or from that plus milliseconds.
 */
package cz.jalmevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.jalmevel.cityguide.util.CalendarUtilsCG;

import java.util.Date;
import org.junit.Test;

/** The Czech date texts and the day arithmetic that the events and namedays lists group by. */
public class CalendarUtilsTest {

    @Test
    public void formatsCzechNamesAndAnEmptyTextForNoDate() {
        Date date = CalendarUtils.create(17, 11, 2026); // month is zero-based: 17 December
        // The pattern prints the Czech day name and the month in its genitive form, and since
        // create gives midnight, the time reads 00:00.
        assertEquals("čtvrtek 17. prosince", CalendarUtils.format(date, "EEEE d. MMMM"));
        assertEquals("00:00", CalendarUtils.format(date, "HH:mm"));
        assertEquals("", CalendarUtils.format(null, "EEEE d. MMMM"));
        // Four and ten days after 17 December give 21 and 27 December, joined with " - ".
        assertEquals("21.prosince - 27.prosince", CalendarUtils.formatDayInterval(
                CalendarUtils.shiftDays(date, 4), CalendarUtils.shiftDays(date, 10), "d.MMMM"));
    }

    @Test
    public void dayBoundsAndShiftsKeepTheirTimeOfDay() {
        // dayEnd and dayStart take no date, so both are bounds of the current day: its last and
        // its first millisecond.
        Date end = CalendarUtils.dayEnd();
        Date start = CalendarUtils.dayStart();
        assertEquals("00:00:00.000", CalendarUtils.format(start, "HH:mm:ss.SSS"));
        assertEquals("23:59:59.999", CalendarUtils.format(end, "HH:mm:ss.SSS"));
        assertTrue(CalendarUtils.isSameDay(start, end));
        assertTrue(CalendarUtils.isToday(end));

        // Shifting by one day keeps 23:59:59, so the result is tomorrow's end, not tomorrow's
        // midnight.
        Date tomorrowEnd = CalendarUtils.shiftDays(end, 1);
        assertEquals("23:59:59", CalendarUtils.format(tomorrowEnd, "HH:mm:ss"));
        assertFalse(CalendarUtils.isSameDay(end, tomorrowEnd));
        // an event starting exactly at a bound still belongs to that day's group
        assertTrue(CalendarUtils.is1BeforeSame2(tomorrowEnd, tomorrowEnd));
        // is1BeforeSame2 holds when the first date is not after the second: equal instants pass,
        // one millisecond later fails.
        assertFalse(CalendarUtils.is1BeforeSame2(new Date(tomorrowEnd.getTime() + 1), tomorrowEnd));
        assertEquals(CalendarUtils.dayStart(tomorrowEnd), CalendarUtils.shiftDays(start, 1));
    }

    @Test
    public void sameDateIsTheSameInstantAndSameDayTheSameCalendarDay() {
        // create(6, 3, 2026) is 6 April at midnight; adding 10 hours and then 6 more gives 10:00
        // and 16:00 on that same day.
        Date morning = new Date(CalendarUtils.create(6, 3, 2026).getTime() + 10 * 3600 * 1000);
        Date evening = new Date(morning.getTime() + 6 * 3600 * 1000);
        assertTrue(CalendarUtils.isSameDay(morning, evening));
        assertFalse(CalendarUtils.isSameDate(morning, evening));
        assertTrue(CalendarUtils.isSameDate(morning, new Date(morning.getTime())));
        // A null date lies on no day.
        assertFalse(CalendarUtils.isSameDay(null, evening));
    }

    @Test
    public void smartIntervalPrintsTimesOnlyWhereTheyAreNotWholeDays() {
        Date day = CalendarUtils.create(6, 3, 2026); // Monday 6 April
        Date from = new Date(day.getTime() + (10 * 60 + 50) * 60 * 1000);
        Date to = new Date(day.getTime() + 16 * 3600 * 1000);
        // Times that are not midnight are printed after the day; two midnights two days apart
        // print only the days, one per line.
        assertEquals("pondělí 6. dubna | 10:50 - 16:00", CalendarUtils.formatSmartIntervalWithDaysTwoLines(from, to, false));
        assertEquals("pondělí 6. dubna -\nstředa 8. dubna",
                CalendarUtils.formatSmartIntervalWithDaysTwoLines(day, CalendarUtils.shiftDays(day, 2), false));
        assertEquals("", CalendarUtils.formatSmartIntervalWithDaysTwoLines(null, null, false));
        // the short form: an end given alone stands for both, so its midnight is a whole day too
        assertEquals("pondělí 6. dub", CalendarUtilsCG.formatSmartInterval(null, day));
    }
}
