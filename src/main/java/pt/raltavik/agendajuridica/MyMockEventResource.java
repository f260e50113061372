/*
 * Supplies a day view with the events of one julian day. get turns the julian day into a calendar
 * date with fromJulian, loads that day's rows from EventsDataSource, and maps each row to the
 * view's Event. Each mapped Event gets minutes of the day, julian start and end days, id, colour
 * and title. An event that reaches into another day is clipped to the selected day with an offset
 * of one day either way. The list is then sorted by millis built from each event's hour and
 * minute.
 */
package pt.raltavik.agendajuridica;

import android.text.format.Time;
import android.util.Log;

import com.google.code.yadview.Event;
import com.google.code.yadview.EventResource;
import com.google.code.yadview.Predicate;
import com.google.common.collect.Lists;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import pt.raltavik.agendajuridica.database.EventsDataSource;
import pt.raltavik.agendajuridica.tools.Tools;

public class MyMockEventResource implements EventResource {
	int[] colours = { 0xffb467b5, 0xff677db5, 0xff67b59f };
	
	private EventsDataSource datasource;
	private Calendar cal; 
	
	public MyMockEventResource(EventsDataSource datasource, Calendar currentDate) {
		this.datasource = datasource;
		this.cal = currentDate;
	}

	@Override
	public List<Event> get(int startJulianDay, int numDays, Predicate continueLoading) {
		List<Event> events = Lists.newArrayList();
		// fromJulian returns {year, month 1-12, day, hour, minute, second}; an integer julian day
		// always gives F = 0.5 there, so the hour is 12 and only the first three entries are used.
		int[] val = fromJulian(startJulianDay);

		Calendar calendar = Calendar.getInstance();
	    // Calendar months are 0-based, hence the -1; hour, minute and second keep the current
	    // clock time until they are cleared below.
	    calendar.set(val[0], val[1] - 1, val[2]);
	    
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	    // The data source is opened only for this query and closed right after it; the day key is
	    // formatted as yyyy-MM-dd, e.g. 2014-03-05.
	    datasource.open();
	    ArrayList<pt.raltavik.agendajuridica.database.Event> eventsList = datasource.getDayEvents(sdf.format(calendar.getTime()));
	    datasource.close();
	    
	    Log.i("CALSEL", "GEtting events for day: "+sdf.format(calendar.getTime()));
	    Log.i("CALSEL", "Julian day: "+startJulianDay);
	    
		// Clearing the time fields makes anch midnight of the selected day, the reference for the
		// delta comparisons below.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date anch = calendar.getTime();
	    
	    for (pt.raltavik.agendajuridica.database.Event e : eventsList) {
			Event e1 = new Event();
			int delta1 = 0, delta2 = 0;
			
			// All-day events skip the block below, so they keep start and end time 0 and both
			// deltas 0, and sit on the selected day only.
			e1.setAllDay(Tools.isAllDay(e.getStartTimestamp(), e.getEndTimestamp()));
			if (!e1.isAllDay()) {
				
				// The hour is the two digits right after 'T' and the minute the two after ':', e.g.
				// "2014-03-05T09:30:00+0000" gives 9 and 30.
				int h1 = Integer.parseInt(e.getStartTimestamp().split("T")[1].substring(0, 2));
				int h2 = Integer.parseInt(e.getEndTimestamp().split("T")[1].substring(0, 2));
				int m1 = Integer.parseInt(e.getStartTimestamp().split("T")[1].substring(3, 5));
				int m2 = Integer.parseInt(e.getEndTimestamp().split("T")[1].substring(3, 5));
	
				try {
					// Both dates are parsed at midnight, like anch, so that only the calendar date
					// decides the comparison with anch.
					Date start = sdf.parse(e.getStartTimestamp().split("T")[0]);
					Date end = sdf.parse(e.getEndTimestamp().split("T")[0]);
					// Date.compareTo returns -1, 0 or 1, so a delta stays 0 only when the date is
					// the selected day. A start on an earlier day moves back one julian day at
					// 00:00, and an end on a later day moves forward one day at 23:59.
					delta1 = start.compareTo(anch);
					delta2 = end.compareTo(anch);
					if (delta1 != 0) {
						delta1 = -1;
						h1 = 0;
						m1 = 0;
					} 
					if (delta2 != 0) {
						h2 = 23;
						m2 = 59;
						delta2 = 1;
					} 
				} catch (ParseException ex) {
					ex.printStackTrace();
				}
			
				// Minutes since midnight minus one: 09:30 gives 570 - 1 = 569, and a clipped end
				// of 23:59 gives 1439 - 1 = 1438.
				e1.setStartTime((h1*60+m1)-1);
				e1.setEndTime((h2*60+m2)-1);
				
				// A new Time starts on the epoch date, so these millis differ between events only
				// by hour and minute; they are the sort key used below.
				Time scratch = new Time();
				scratch.hour = h1;
				scratch.minute = m1;
				e1.setStartMillis(scratch.toMillis(false));
	
				scratch.hour = h2;
				scratch.minute = m2;
				e1.setEndMillis(scratch.toMillis(false));
			} 
			else {
				e1.setStartTime(0);
				e1.setEndTime(0);
			}
	
			//calculate spanning if needed
			e1.setStartDay(startJulianDay + delta1);
			// With the deltas, an event that began the day before and ends the day after spans
			// startJulianDay - 1 to startJulianDay + 1.
			e1.setEndDay(startJulianDay + delta2);
			e1.setId(e.getId());
			// Drops the first character of the stored colour and reads the rest as hex, e.g.
			// "#336699" becomes 0x336699.
			e1.setColor(Integer.parseInt(e.getColor().substring(1).toLowerCase(), 16));
			e1.setTitle(e.getTitle());
			
			Log.i("CALSEL", "Event -"+e.getNid()+"- ("+e1.getId()+") '" + e1.getTitle()+"': AllDay:"+e1.isAllDay());
			Log.i("CALSEL", "Event StartDay: "+e1.getStartDay());
			Log.i("CALSEL", "Event StartTime: "+e1.getStartTime());
			Log.i("CALSEL", "Delta StartTime: "+delta1);
			Log.i("CALSEL", "Event EndDay: "+e1.getEndDay());
			Log.i("CALSEL", "Event EndTime: "+e1.getEndTime());
			Log.i("CALSEL", "Delta EndTime: "+delta2);
			
			Log.i("CALSEL", "Event START: "+e.getStartTimestamp());
			Log.i("CALSEL", "Event END: "+e.getEndTimestamp());
		    events.add(e1);
		}

		// Orders by startMillis; returning the sign avoids casting the long difference to int,
		// which could overflow.
		Collections.sort(events, new Comparator<Event>() {
			@Override
			public int compare(Event lhs, Event rhs) {
				long l = lhs.getStartMillis() - rhs.getStartMillis();
				return l < 0 ? -1 : l > 0 ? 1 : 0;

			}
		});
		return events;
	}

	@Override
	public int getEventAccessLevel(Event e) {
		// Every event gets the same access level, 1.
		return 1;
	}

	/**
	 * Picks one of the three values in colours, using a fresh Random on each call.
	 */
	public int randomColour() {
		return colours[new Random().nextInt(colours.length)];
	}

	
	/**
	 * Convert Julian Day to {year, month, day, hour, minute, seconds}
	 * 
	 * @param JJ
	 *            Julian Day (double)
	 * @return array (int)
	 */
	public static int[] fromJulian(double JJ) {

		// Worked example: JJ 2451545 gives w 2451545.5, Z 2451545, F 0.5, alpha 15, A 2451558, B
		// 2453082, C 6715, D 2452653, E 14, hence day 1, hour 12, month 1, year 2000.
		double w = JJ + 0.5;

		int Z = (int) w;
		double F = w - Z;
		int A;
		// Below the threshold A is Z itself; above it, 1 + alpha - alpha/4 days are added.
		if (Z < 2299161)
			A = Z;
		else {
			int alpha = (int) ((Z - 1867216.25) / 36524.25);
			A = Z + 1 + alpha - (int) (alpha / 4.);
		}
		int B = A + 1524;

		int C = (int) ((B - 122.1) / 365.25);
		int D = (int) (365.25 * C);
		int E = (int) ((B - D) / 30.6001);

		// The day keeps the fraction F, which is then split into hours, minutes and seconds by
		// repeated multiplying and truncating.
		double jjd = B - D - (int) (30.6001 * E) + F;
		int jj = (int) jjd;
		double hhd = jjd - (int) jjd;
		int hh = (int) (hhd * 24);
		double mnd = hhd * 24 - hh;
		int mn = (int) (mnd * 60);
		double ssd = mnd * 60 - mn;
		int ss = (int) (ssd * 60);

		int mm;
		// E of 13 or less gives month E - 1; a larger E gives E - 13, i.e. January or February,
		// whose year is one higher (C - 4715 instead of C - 4716).
		if (E < 13.5)
			mm = E - 1;
		else
			mm = E - 13;
		int aaaa;
		if (mm > 2.5)
			aaaa = C - 4716;
		else
			aaaa = C - 4715;

		return new int[] { aaaa, mm, jj, hh, mn, ss };
	}

}
