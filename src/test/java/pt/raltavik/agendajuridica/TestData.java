package pt.raltavik.agendajuridica;

import android.content.Context;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.EventsDataSource;

/**
 * Stores events the way the editor does, through EventsDataSource.createEvent.
 */
public final class TestData {
	private TestData() {
	}

	/**
	 * start and end as "yyyy-MM-dd'T'HH:mm:ssZ"; equal midnight stamps make an all-day event. A nid
	 * other than 0 marks the event as known to the server.
	 */
	public static Event event(Context context, String title, String start, String end, String rrule,
			String alerts, int termDays, boolean urgent, int nid) {
		EventsDataSource datasource = new EventsDataSource(context);
		datasource.open();
		Event e = datasource.createEvent(title, "descricao", start, end, urgent ? 1 : 0, "", "", 0,
				"Tribunal", "#16A765", rrule, "aberto", start, nid, alerts, "", start, start, termDays,
				new ArrayList<LocalDate>(), new ArrayList<LocalDate>());
		datasource.close();
		return e;
	}

	public static Event event(Context context, String title, String start, String end) {
		return event(context, title, start, end, "", "", 0, false, 0);
	}
}
