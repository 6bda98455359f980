/*
 * Formats a date interval as short display text. Either end may be null, and the present one then
 * stands in for both. When a time is 00:00 or 24:00, or 23:59 at the end or 00:01 at the start, it
 * counts as a day edge and is left out of the text. The output takes one of three shapes: a single
 * date with an optional time, one day with a time range, or a date range across several days.
 */
package cz.jalmevel.cityguide.util;

import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.EmptinessChecker;

import java.util.Date;

public class CalendarUtilsCG {

	public static String formatSmartInterval(Date dateFrom, Date dateTo) {
		String result;

		// Both null gives an empty string. Past this point, at least one date is present.
		if(EmptinessChecker.isAllNull(dateFrom, dateTo)) {
			return "";
		}

		// Copy the present date into the missing end so the day-edge flags and both comparisons
		// below see two dates.
		if (dateFrom == null && dateTo != null) {
			dateFrom = dateTo;
		} else if(dateFrom != null && dateTo == null){
			dateTo = dateFrom;
		}

		final String formatedDateToTime = CalendarUtils.format(dateTo, "HH:mm");
		final String formatedDateFromTime = CalendarUtils.format(dateFrom, "HH:mm");

		// Edge times are detected by comparing the formatted "HH:mm" text, not by calendar
		// arithmetic.
		final boolean dateToIsEndOfTheDay = formatedDateToTime.equals("23:59") || formatedDateToTime.equals("00:00") || formatedDateToTime.equals("24:00");
		final boolean dateFromIsStartOfTheDay = formatedDateFromTime.equals("00:01") || formatedDateFromTime.equals("00:00") || formatedDateFromTime.equals("24:00");
		// Each suffix adds a time pattern only when its end is not a day edge.
		final String dateToSuffix = dateToIsEndOfTheDay ? "" : " | H:mm";
		final String dateFromSuffix = dateFromIsStartOfTheDay ? "" : " | H:mm";

		final StringBuilder builder = new StringBuilder();

		if(CalendarUtils.isSameDate(dateFrom, dateTo)) {
			/**
			 * Jeden den
			 */
			result = CalendarUtils.format(dateFrom, "EEEE d. MMM"+dateFromSuffix);

        } else if (CalendarUtils.isSameDay(dateFrom, dateTo)) {
			/**
			 * Jeden den + cas
			 * ## Sobota 6. Dubna | 10:50 - 16:00 ##
			 */
			builder.append(CalendarUtils.format(dateFrom, "EEEE d. MMM"));

			// A time is shown when either end is not a day edge. For example, from 00:00 to 18:00
			// gives " | 0:00 - 18:00". From 10:00 to 23:59 gives only " | 10:00", because the end
			// time is dropped.
			if (!dateFromIsStartOfTheDay || !dateToIsEndOfTheDay) {
				builder.append(" | ");
				builder.append(CalendarUtils.format(dateFrom, "H:mm"));
				if (!dateToIsEndOfTheDay) {
					builder.append(" - ");
					builder.append(CalendarUtils.format(dateTo, "H:mm"));
				}
			}

			result = builder.toString();

		} else {
			/**
			 * Nekolik dnu
			 */
			builder.append(CalendarUtils.format(dateFrom, "d. MMM."+dateFromSuffix));
			// For example, from 00:00 to 23:59 on different days prints both dates with no times.
			builder.append(" - ");
            builder.append(CalendarUtils.format(dateTo, "d. MMM."+dateToSuffix));

			result = builder.toString();
		}

		return result;
	}
}
