/*
 * Static helpers for checking digit strings, checking network connectivity, detecting all-day
 * events and formatting timestamps in either dashed or compact form with the device's locale
 * formats.
 */
package pt.raltavik.agendajuridica.tools;

import android.content.Context;
import android.net.ConnectivityManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tools {
	public final static String URL = "http://www.publisher.example/app/";
	public final static String APPTAG = "AgendaJuridica";

	public static boolean isIntegerRegex(String str) {
		// Matches one or more ASCII digits only, so "" and "-5" are false; there is no length
		// check, so a string too long for an int still passes.
		return str.matches("^[0-9]+$");
	}

	public static boolean isOnline(Context c) {
		ConnectivityManager conMgr = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected();
	}

	public static boolean isAllDay(String start_time, String end_time) {
		// All-day means the two strings are equal, ignoring case, and the start's time part begins
		// "00:00:00"; a start without "T" throws ArrayIndexOutOfBoundsException.
		if (start_time.equalsIgnoreCase(end_time)
				&& start_time.split("T")[1].startsWith("00:00:00"))
			return true;
		return false;
	}

	public static String printDate(String startTimestamp, boolean allday,
			boolean shortpattern, Context context) {
		String[] date = { "", "", "" };
		String[] time = { "", "", "" };
		String output;

		// accepts both "yyyy-MM-ddTHH:mm:ss" and "yyyyMMddTHHmmss"
		if (startTimestamp.contains("-")) {
			date = startTimestamp.split("T")[0].split("-");
			// Only the hour and minute parts are parsed later; the seconds are ignored.
			time = startTimestamp.split("T")[1].split(":");
		} else {
			String dt = startTimestamp.split("T")[0];
			String tm = startTimestamp.split("T")[1];
			// Fixed offsets assume "yyyyMMddTHHmmss", so a time part of "093000" gives hour "09"
			// and minute "30".
			date[0] = dt.substring(0, 4);
			date[1] = dt.substring(4, 6);
			date[2] = dt.substring(6, 8);
			time[0] = tm.substring(0, 2);
			time[1] = tm.substring(2, 4);
			time[2] = tm.substring(4, 6);
		}

		int year = Integer.parseInt(date[0]);
		int month = Integer.parseInt(date[1]);
		int day = Integer.parseInt(date[2]);
		int hour = Integer.parseInt(time[0]);
		int minute = Integer.parseInt(time[1]);

		Date current = new Date();
		current.setSeconds(0);
		Calendar cal = Calendar.getInstance();
		cal.setTime(current);
		// Month is stored 0-based in Calendar, hence month - 1. cal.set replaces every field down
		// to seconds, but the milliseconds still come from the current time.
		cal.set(year, month - 1, day, hour, minute, 0);

		// An all-day request always uses the long date format and ignores shortpattern.
		if (allday) {
			DateFormat dateFormat = android.text.format.DateFormat
					.getLongDateFormat(context);
			output = dateFormat.format(cal.getTime());
		} else {
			DateFormat dateFormat;
			if (shortpattern) {
				dateFormat = android.text.format.DateFormat
						.getDateFormat(context);
			} else {
				dateFormat = android.text.format.DateFormat
						.getLongDateFormat(context);
			}
			DateFormat timeFormat = android.text.format.DateFormat
					.getTimeFormat(context);

			output = dateFormat.format(cal.getTime()) + " "
					+ timeFormat.format(cal.getTime());
		}

		return output;
	}
}
