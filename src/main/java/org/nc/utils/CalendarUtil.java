/*
 * Parses text with a SimpleDateFormat pattern into a Calendar in the default zone; text that
 * cannot be parsed is printed and gives null.
 */
package org.nc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUtil {

	public static Calendar parseDateTime(String text, String pattern) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat(pattern).parse(text));
			return calendar;
		} catch (ParseException e) {
			System.out.println("Unparsable date : " + text);
		}
		return null;
	}
}
