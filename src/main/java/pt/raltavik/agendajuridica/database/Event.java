/*
 * Holds one agenda event as a serializable bean whose dates are strings such as
 * "2014-03-05T09:30:00+0000". An instance initializer fills in defaults before the constructor
 * stores the two stop-date lists. calcDates splits the start and end strings, expands the optional
 * recurrence rule into occurrence dates, and shifts each one with calcTerm using term_days and
 * those lists. It returns one "start#end" string per occurrence. getJSONObject builds the nested
 * JSON form of the fields.
 */
package pt.raltavik.agendajuridica.database;

import com.google.ical.compat.jodatime.LocalDateIteratorFactory;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Serializable {

	private static final long serialVersionUID = 4908154246079392136L;

	private String end_timestamp;
	private String location_longitude;
	private String start_timestamp;
	private String description;
	private String location_latitude;
	private String color;
	private String title;
	private String state;
	private Boolean deleted;
	private String term_timestamp;
	private Boolean edited;
	private String edit_timestamp;
	private String sync_timestamp;
	private long id;
	private Boolean location_coords;
	private String location_name;
	private String alerts;
	private String attach;
	private Boolean urgent;
	private String rrule;
	private int nid;
	private int term_days;
	
	/**
	 * stop_dates_nh holds days that calcTerm does not count as term days unless the event is
	 * urgent; stop_dates holds days on which a computed term may not end, just like weekends.
	 */
	private ArrayList<LocalDate> stop_dates, stop_dates_nh;
	
	{
		// Formatador das datas de inicio e fim
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
		
		// Runs before the constructor body, so each new Event starts with these defaults.
		id = 0;
		// setTermDays returns its argument, so term_days and nid both start at 0.
		this.setNid(this.setTermDays(0));
		this.alerts = this.attach = this.state = this.rrule = this.color = this.location_name = this.location_longitude = this.location_latitude = this.description = this.title = new String();
		
		Calendar fCal = Calendar.getInstance();
		fCal.setTime(new Date());
		// Start, term, edit and sync timestamps all become the current time; the setters return
		// their argument, which lets the calls chain.
		start_timestamp = term_timestamp = this.setSyncTimestamp(this.setEditTimestamp(sdf.format(fCal.getTime())));
		fCal.add(Calendar.HOUR, 1);
		// The end is one hour later, and this second chain overwrites edit and sync with that
		// later value.
		end_timestamp = this.setSyncTimestamp(this.setEditTimestamp(sdf.format(fCal.getTime())));
		
		// setDeleted returns false, so deleted, location_coords and urgent all start false, while
		// edited starts true.
		this.setUrgent(location_coords = this.setDeleted(false));
		this.setEdited(true);
	}

	/**
	 * Both lists are kept as given; calcTerm calls indexOf on them whenever term_days is nonzero,
	 * so they must not be null then.
	 */
	public Event(ArrayList<LocalDate> sd, ArrayList<LocalDate> sd_nh) {
		this.stop_dates = sd;
		this.stop_dates_nh = sd_nh;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartTimestamp() {
		return start_timestamp;
	}

	public void setStartTimestamp(String start_timestamp) {
		this.start_timestamp = start_timestamp;
	}

	public String getEndTimestamp() {
		return end_timestamp;
	}

	public void setEndTimestamp(String end_timestamp) {
		this.end_timestamp = end_timestamp;
	}

	public Boolean getUrgent() {
		return urgent;
	}

	public void setUrgent(Boolean urgent) {
		this.urgent = urgent;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTermTimestamp() {
		return term_timestamp;
	}

	public void setTermTimestamp(String term_timestamp) {
		this.term_timestamp = term_timestamp;
	}

	public String getLocationLatitude() {
		return location_latitude;
	}

	public void setLocationLatitude(String location_latitude) {
		this.location_latitude = location_latitude;
	}

	public String getLocationLongitude() {
		return location_longitude;
	}

	public void setLocationLongitude(String location_longitude) {
		this.location_longitude = location_longitude;
	}

	public Boolean getLocationCoords() {
		return location_coords;
	}

	public void setLocationCoords(Boolean location_coords) {
		this.location_coords = location_coords;
	}

	public String getLocationName() {
		return location_name;
	}

	public void setLocationName(String location_name) {
		this.location_name = location_name;
	}

	public String getRRule() {
		return rrule;
	}

	public void setRRule(String rrule) {
		this.rrule = rrule;
	}
	
	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	// Calcula a data resultante do prazo de feriados e fim-de-semana
	private LocalDate calcTerm(LocalDate date) {
		// With term_days 0 the date comes back unchanged, with no weekend or stop-date check.
		if (term_days != 0) {			
			GregorianCalendar c = (GregorianCalendar) GregorianCalendar.getInstance();

			int i = term_days;
			// Example: term_days 2 from a Thursday with empty lists counts Friday and Saturday,
			// then the loop below moves past Saturday and Sunday to Monday.
			while (i > 0) {
				// Calcula a data do prazo
				date = date.plusDays(1);
				// c follows date, so the weekend check below sees the last counted day.
				c.setTime(date.toDate());
				
				// Se a data nao estiver no array dos feriados (ou o evento for urgente), decrementa
				if((this.stop_dates_nh.indexOf(date) < 0) | this.urgent) {
					i -= 1;
				}				
			}
			
			// Se a data do prazo calculado estiver dentro do array dos feriados 
			// ou for um fim-de-semana, passa para o dia seguinte
			while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || 
				   c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY   || 
				   (this.stop_dates.indexOf(date) >= 0)) {
				date = date.plusDays(1);
				c.setTime(date.toDate());
			}
		}
		
		return date;
	}

	// faz o parse das datas de inicio e fim, corre a lista de recorrencias
	// e faz uma lista de datas que corresponde aos eventos gerados
	public ArrayList<String> calcDates() {
		ArrayList<String> dates = new ArrayList<String>();

		// Splitting at T separates date and time, e.g. "2014-03-05T09:30:00+0000" gives
		// "2014-03-05" and "09:30:00+0000"; the time parts are copied unchanged into every result.
		String[] startdates = this.getStartTimestamp().split("T");
		String[] enddates   = this.getEndTimestamp().split("T");
		LocalDate start = new LocalDate(startdates[0]);
		LocalDate end   = new LocalDate(enddates[0]);
		
		// numero de dias entre o inicio e o fim do evento
		int length = Days.daysBetween(start, end).getDays();

		if (this.getRRule().length() == 0) {
			LocalDate date = this.calcTerm(start);
			// Without a rule exactly one string results, e.g.
			// "2014-03-05T09:00:00+0000#2014-03-05T10:00:00+0000" for a same-day event with
			// term_days 0.
			dates.add(date + "T" + startdates[1] + "#" + date.plusDays(length) + "T" + enddates[1]);
		} else {
			int number = 0;
	
			// number stays 0 unless the rule has a COUNT part, e.g. "FREQ=DAILY;COUNT=3" gives 3.
			for(String s : this.getRRule().split(";")) {
				String[] temp = s.split("=");
				if(temp[0].equals("COUNT"))
					number = Integer.parseInt(temp[1]);
			}
	
			Iterable<LocalDate> iter;
			try {
				// The rule gets the RRULE: prefix and has its plus signs removed before it is
				// parsed.
				String rule = "RRULE:" + this.getRRule().replace("+","");
				iter = LocalDateIteratorFactory.createLocalDateIterable(rule, start, true);
				for(LocalDate date : iter) {
					// Each occurrence is shifted by calcTerm before formatting, as in the
					// single-date case.
					date = this.calcTerm(date);
					dates.add(date + "T" + startdates[1] + "#" + date.plusDays(length) + "T" + enddates[1]);
				}
				if (number == 0) {
					// UNTIL: the same rule with COUNT=1 gives two dates exactly when the start is not an occurrence.
					int firsts = 0;
					for (LocalDate date : LocalDateIteratorFactory.createLocalDateIterable(rule.replaceAll("UNTIL=[^;]*", "COUNT=1"), start, true))
						firsts++;
					// E.g. 5 dates and firsts 2 give number 4, so the extra start date is removed
					// below; firsts 1 gives 5 and nothing is removed.
					number = dates.size() + 1 - firsts;
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// elimina a primeira data, que a biblioteca da sempre, quando o inicio nao e uma recorrencia da regra
			if(dates.size() > number) {
				dates.remove(0);
			}
		}
		
		return dates;
	}

	public Boolean getEdited() {
		return edited;
	}

	public void setEdited(Boolean edited) {
		this.edited = edited;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public Boolean setDeleted(Boolean deleted) {
		this.deleted = deleted;
		return deleted;
	}

	public String[] getAlerts() {
		// An empty alerts string splits into one empty element, so the default event sends [""] as
		// its alert types.
		return alerts.split(";");
	}

	public void setAlerts(String alerts) {
		this.alerts = alerts;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getEditTimestamp() {
		return edit_timestamp;
	}

	public String setEditTimestamp(String edit_timestamp) {
		this.edit_timestamp = edit_timestamp;
		return edit_timestamp;
	}

	public String getSyncTimestamp() {
		return sync_timestamp;
	}

	public String setSyncTimestamp(String sync_timestamp) {
		this.sync_timestamp = sync_timestamp;
		return sync_timestamp;
	}
	public int getTermDays() {
		return term_days;
	}

	public int setTermDays(int term_days) {
		this.term_days = term_days;
		return term_days;
	}
	
	public JSONObject getJSONObject() {
		JSONObject me = new JSONObject();

	    try {
		    me.put("title", this.title);
		    me.put("description", this.description);
		    me.put("start_timestamp", this.start_timestamp);
		    me.put("end_timestamp", this.end_timestamp);
		    me.put("urgent", this.urgent);
		    me.put("color", this.color);
		    // state is sent as "aberto" whatever the field holds.
		    me.put("state", "aberto");
		    me.put("term_days", this.term_days);
		    me.put("attach", this.attach);
			// Metadata with nid and edit timestamp is attached only when nid is positive, so the
			// default nid of 0 leaves it out.
			if(this.nid > 0) {
			    JSONObject metadata = new JSONObject();
		    	metadata.put("nid", this.nid);
		    	metadata.put("edit", this.edit_timestamp);
			    me.put("metadata", metadata);
			}
	    	JSONObject location = new JSONObject();
	    	location.put("latitude", this.location_latitude);
	    	location.put("longitude", this.location_longitude);
	    	location.put("coords", this.location_coords);
	    	location.put("name", this.location_name);
	    	me.put("location", location);
	    	JSONObject alerts = new JSONObject();
	    	JSONArray type = new JSONArray();
	    	
	    	for (String s : this.getAlerts()) {
	    		type.put(s);
	    	}
	    	alerts.put("type", type);
	    	me.put("alerts", alerts);
	    	JSONObject repetition = new JSONObject();
	    	repetition.put("rrule", this.rrule);
	    	me.put("repetition", repetition);
        } catch (JSONException e) {
			// After a JSONException the fields put so far remain, and that partial object is still
			// returned.
			e.printStackTrace();
		}

		return me;
	}
	
	@Override
	public String toString() {
		// Shows nid and the quoted title, e.g. 12 'Hearing'.
		return this.nid+" '"+this.title+"'";
	}

}
