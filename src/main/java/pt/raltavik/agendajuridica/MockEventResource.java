/*
 * Supplies events for a yadview day view. It converts the requested Julian day to a date, loads
 * the stored events for that date, and maps each one into a yadview Event. Event times are clipped
 * to the selected day, so events that start earlier or end later are stretched to the day's edges.
 * The list is sorted by start millis before it is returned. fromJulian does the day-number-to-date
 * conversion.
 */
package pt.raltavik.agendajuridica;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.google.code.yadview.EventResource;
import com.google.code.yadview.Predicate;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.EventsDataSource;
import pt.raltavik.agendajuridica.tools.Tools;

public class MockEventResource implements EventResource {

	/**
	 * Holds the events of the most recent get call and is replaced on each call.
	 */
	private ArrayList<Event> list;
	int[] colours = new int[] {0xffb467b5,0xff677db5,0xff67b59f};

	public MockEventResource(Context c) {
		context = c;
	}

	@Override
	public List<com.google.code.yadview.Event> get(int startJulianDay, int numDays,
			Predicate continueLoading) {
		List<com.google.code.yadview.Event> events = Lists.newArrayList();

		Time time = fromJulian(startJulianDay);
		
		EventsDataSource datasource = new EventsDataSource(context);
		datasource.open();
		// Only the date of startJulianDay is queried, formatted as "yyyy-MM-dd".
		list = datasource.getDayEvents(time.format("%Y-%m-%d"));
		datasource.close();
		
		Log.i("CALSEL", "Selected date: '" +
				startJulianDay +
				"' => " +
				time.format("%Y-%m-%d"));
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

		for (Event e : list) {
			com.google.code.yadview.Event e1 = new com.google.code.yadview.Event();
			int delta1 = 0;
			int delta2 = 0;
			int h1 = 0;
			int h2 = 0;
			int m1 = 0;
			int m2 = 0;
			
	
			// is allday event?	
			e1.setAllDay(Tools.isAllDay(e.getStartTimestamp(), e.getEndTimestamp()));
			

			
			// Start Hour + end hour
			h1 = Integer.parseInt((e.getStartTimestamp().split("T")[1]).substring(0, 2));
			// Timestamps must have a "T" followed by a two-digit hour and, after ":", the minutes.
			// Otherwise parsing throws.
			h2 = Integer.parseInt((e.getEndTimestamp().split("T")[1]).substring(0, 2));
			
			// Minute
			m1 = Integer.parseInt(e.getStartTimestamp().split("T")[1].split(":")[1]);
			m2 = Integer.parseInt(e.getEndTimestamp().split("T")[1].split(":")[1]);	      				
      				
			// Start day
			String[] starts = e.getStartTimestamp().split("T")[0].split("-");
 		    Time start = new Time();
		    // Time.set takes day, month and year, with the month 0-based, hence the -1.
		    start.set(Integer.parseInt(starts[2]), Integer.parseInt(starts[1])-1,Integer.parseInt(starts[0]));
		    start.normalize(true); 			    

			// End day
			String[] ends = e.getEndTimestamp().split("T")[0].split("-");
    		Time end = new Time();
    		end.set(Integer.parseInt(ends[2]), Integer.parseInt(ends[1])-1,Integer.parseInt(ends[0]));
    		end.normalize(true);
		      				
			// if start is before the selected day, we set StartTime to ZERO
			// if end is after the selected Day we set the EndTime to MAX 	
		    boolean bdelta1 = (start.format("%Y-%m-%d").equals(time.format("%Y-%m-%d")));					
		    // Start and end dates are compared with the selected date as formatted "%Y-%m-%d"
		    // strings.
		    boolean bdelta2 = (end.format("%Y-%m-%d").equals(time.format("%Y-%m-%d")));	

		    // A start on an earlier date becomes the previous Julian day at 00:00. An end on a
		    // later date becomes the next day at 23:59.
		    if (!bdelta1) {
				delta1 = -1;
				h1 = 0;
		    	m1 = 0;
			}  
		    
		    if (!bdelta2) {
				delta2 = 1;
				h2 = 23;
				m2 = 59;
			}
		    
		      		            
			e1.setStartDay(startJulianDay+delta1);
			e1.setEndDay(startJulianDay+delta2);		
			if(!e1.isAllDay())
			{      				
				// Minutes from midnight minus one. For example, 09:30 gives 569, 00:00 gives -1
				// and 23:59 gives 1438.
				e1.setStartTime((h1*60+m1)-1);
				e1.setEndTime((h2*60+m2)-1);			
								
				Time scratch = new Time();
				scratch.hour = h1;
				scratch.minute = m1;
		        // Only hour and minute are set on a fresh Time, so these millis order events by
		        // time of day. All-day events skip this block.
		        e1.setStartMillis(scratch.toMillis(false));
		        scratch.hour = h2;
				scratch.minute = m2;
		        e1.setEndMillis(scratch.toMillis(false));
		      		                
			}

			e1.setId(e.getId());
			// The "#" is dropped and the rest is parsed as hex. "#3366CC" gives 0x3366cc.
			e1.setColor(Integer.parseInt(e.getColor().substring(1).toLowerCase(),16));
			e1.setTitle(e.getTitle());

			Log.i("CALSEL", "Event (" +
					e1.getId() +
					") '" +
					e1.getTitle() +
					"': AllDay:" +
					e1.isAllDay());

			Log.i("CALSEL", "Event StartDay: " + e1.getStartDay());
			Log.i("CALSEL", "Event StartTime: " + e1.getStartTime());
			Log.i("CALSEL", "Delta StartTime: " + delta1);
			Log.i("CALSEL", "Event EndDay: " + e1.getEndDay());
			Log.i("CALSEL", "Event EndTime: " + e1.getEndTime());
			Log.i("CALSEL", "Delta EndTime: " + delta2);
			Log.i("CALSEL", "Event START: " + e.getStartTimestamp());
			Log.i("CALSEL", "Event END: " + e.getEndTimestamp());
			e1.setStartTS(e.getStartTimestamp());
			e1.setEndTS(e.getEndTimestamp());
			e1.setUrgent(e.getUrgent());
			
			 boolean hasAlarms = false;
			 // An event has alarms when there is more than one entry, or a single non-empty one.
			 if (e.getAlerts().length > 1  )
					hasAlarms = true;
			if (e.getAlerts().length == 1 && e.getAlerts()[0].length() > 0 )
					hasAlarms = true;
				
			 e1.setHasAlarm(hasAlarms);
			 
			 boolean isRepeating = false;
			 
				if (e.getRRule().length() > 0 )
					isRepeating = true;
				
				
			 e1.setRepeating(isRepeating);

			Log.i("CALSEL", "-------------------------------------------<");
	
			events.add(e1);
		}
		
		Collections.sort(events, new Comparator<com.google.code.yadview.Event>(){
		     public int compare(com.google.code.yadview.Event obj1, com.google.code.yadview.Event obj2) {
		         // Ascending order by start time
		         long l = obj1.getStartMillis() - obj2.getStartMillis();
		         // Returning the sign avoids casting the long difference to int, which could
		         // overflow.
		         return l < 0 ? -1 : (l > 0 ? 1 : 0 );
		     }
		}); 
		
		return events;
	}

	@Override
	public int getEventAccessLevel(com.google.code.yadview.Event event) {
		// Every event gets the same access level, 1.
		return 1;
	}
	
    private Context context;
    private int lastJulian = 0;

	/**
	 * Converts a Julian day number to a calendar date by splitting it into a whole part Z and a
	 * fraction F after adding 0.5. Only the day, month and year reach the returned Time.
	 */
	public static Time fromJulian(double JJ)
	{
	    double W, F;
	    int Z, A, alpha, B, C, D, E;
	    int AAAA, MM; // saida da data
	    int DD, hh, H, mn; // Resto data
	    W=JJ + 0.5;
	    Z=(int)W;
	    F=W - Z;
	    
	    // Below 2299161 the whole part is used directly. At or above it, a century correction
	    // alpha is added.
	    if (Z < 2299161)
	    	A=Z;
	    else
	    {
	      alpha=(int) ((Z - 1867216.25) / 36524.25);
	      A=Z + 1 + alpha - (int) (alpha /4.0);
	    }
	      
	    B = A + 1524;
	    C = (int)((B - 122.1) / 365.25);
	    D =(int) (C * 365.25);
	    E = (int)((B - D) / 30.6001);
	    DD = (int) (B - D - (int) (30.6001 * E) + F);
	    hh = (int) ((B - D - (int) (30.6001 * E) + F -DD) * 24.0);       // Hora
	    H= (int)((((B - D - (int)(30.6001 * E) + F - DD) * 24.0) - hh) * 60.0);
	    mn= (int)((((((B - D - (int) (30.6001 * E) + F - DD) * 24.0) - hh)*60.0) - H) * 60);
	    
	    // E above 13 wraps the month to 1 or 2, and those two months take the year from C-4715
	    // instead of C-4716.
	    if (E<13.5)
	      MM = E - 1;   // MES
	    else 
	      MM = E - 13;  // MES
	    
	    if (MM>2.5)
	        AAAA = C - 4716;      // ANO
	    else
	        AAAA = C - 4715;      // ANO 

	    Time t = new Time();
		// MM is 1-based, so it is reduced by one for Time.set.
		t.set(DD, MM-1, AAAA);
	    t.normalize(true);
	    
	    return t;
	}
}
