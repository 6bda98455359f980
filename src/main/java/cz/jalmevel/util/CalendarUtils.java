package cz.jalmevel.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date arithmetic and formatting in the Czech locale (day and month names in Czech).
 */
public class CalendarUtils {

	/**
	 * Makes Czech the default locale of the process.
	 */
	public static void setLocaleCZ() {
		Locale.setDefault(Locales.CZECH);
	}

	public static Date now() {
		return new Date();
	}

	/**
	 * A null date gives "".
	 */
	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locales.CZECH).format(date);
	}

	/**
	 * Start of today: 00:00:00.000.
	 */
	public static Date dayStart() {
		return dayStart(now());
	}

	/**
	 * 00:00:00.000 of the date's day.
	 */
	public static Date dayStart(Date date) {
		Calendar calendar = Calendar.getInstance(Locales.CZECH);
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * End of today: 23:59:59.999.
	 */
	public static Date dayEnd() {
		Calendar calendar = Calendar.getInstance(Locales.CZECH);
		calendar.setTime(now());
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	/**
	 * Moves the date by whole calendar days (negative moves back); the time of day stays.
	 */
	public static Date shiftDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance(Locales.CZECH);
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * 00:00 of the given day; the month is zero-based as in Calendar.
	 */
	public static Date create(int day, int month, int year) {
		Calendar calendar = Calendar.getInstance(Locales.CZECH);
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTime();
	}

	public static boolean is1Before2(Date date1, Date date2) {
		return date1.getTime() < date2.getTime();
	}

	public static boolean is1After2(Date date1, Date date2) {
		return date1.getTime() > date2.getTime();
	}

	public static boolean is1BeforeSame2(Date date1, Date date2) {
		return date1.getTime() <= date2.getTime();
	}

	public static boolean isToday(Date date) {
		return isSameDay(date, now());
	}

	/**
	 * The same calendar day; false when either date is null.
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		return date1 != null && date2 != null && dayStart(date1).equals(dayStart(date2));
	}

	/**
	 * The same instant; false when either date is null.
	 */
	public static boolean isSameDate(Date date1, Date date2) {
		return date1 != null && date2 != null && date1.getTime() == date2.getTime();
	}

	/**
	 * "from - to", each end formatted with the pattern.
	 */
	public static String formatDayInterval(Date from, Date to, String pattern) {
		return format(from, pattern) + " - " + format(to, pattern);
	}

	/**
	 * Like CalendarUtilsCG.formatSmartInterval, with the day names written out: one day goes on one
	 * line ("pondělí 6. dubna | 10:50 - 16:00"), several days give the start on the first line and
	 * the end on the second. A time of 00:00/00:01 at the start and 23:59/00:00 at the end counts as
	 * the whole day and is not printed. Both null gives "".
	 */
	public static String formatSmartIntervalWithDaysTwoLines(Date from, Date to, boolean withYear) {
		if (from == null && to == null) {
			return "";
		}
		if (from == null) {
			from = to;
		} else if (to == null) {
			to = from;
		}

		final String dayPattern = withYear ? "EEEE d. MMMM yyyy" : "EEEE d. MMMM";
		final String fromTime = format(from, "HH:mm");
		final String toTime = format(to, "HH:mm");
		final boolean fromIsDayStart = fromTime.equals("00:00") || fromTime.equals("00:01");
		final boolean toIsDayEnd = toTime.equals("23:59") || toTime.equals("00:00");

		StringBuilder builder = new StringBuilder(format(from, dayPattern));
		if (isSameDate(from, to)) {
			if (!fromIsDayStart) {
				builder.append(" | ").append(format(from, "H:mm"));
			}
		} else if (isSameDay(from, to)) {
			if (!fromIsDayStart || !toIsDayEnd) {
				builder.append(" | ").append(format(from, "H:mm"));
				if (!toIsDayEnd) {
					builder.append(" - ").append(format(to, "H:mm"));
				}
			}
		} else {
			if (!fromIsDayStart) {
				builder.append(" | ").append(format(from, "H:mm"));
			}
			builder.append(" -\n").append(format(to, dayPattern));
			if (!toIsDayEnd) {
				builder.append(" | ").append(format(to, "H:mm"));
			}
		}
		return builder.toString();
	}
}
