package com.drataLor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date checks of the camera screens: the access window of a shared camera (myChecAuthDate, the
 * hub module's, which this joins) and "is today" for the history filter.
 */
public class DateUtils extends com.norreria.DateUtils {

	/** day as "y-M-d", e.g. "2024-3-5" */
	public static boolean IsToday(String day) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
		Date date = format.parse(day);
		return format.format(date).equals(format.format(new Date()));
	}
}
