/*
 * Shows the events of one day. onCreate reads the "day" extra, sets the title and sets up two
 * lists that start empty: the all-day events, whose rows open EventActivity, and twenty-four hour
 * rows labelled "00" to "23". onResume loads the day from EventsDataSource on each resume, sorts
 * the events into those two groups and gives both to the adapters. onResume relies on onCreate
 * having built the adapters and set day.
 */
package pt.raltavik.agendajuridica;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.ArrayList;
import java.util.HashMap;

import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.EventsDataSource;
import pt.raltavik.agendajuridica.tools.EventsAgendaAdapter;
import pt.raltavik.agendajuridica.tools.HourEventsAdapter;
import pt.raltavik.agendajuridica.tools.Tools;

/**
 * One day, given as the "yyyy-MM-dd" extra "day": its all-day events on top, then its other
 * events in the hour they start.
 */
public class DayActivity extends SherlockActivity {

	private String day;
	/**
	 * Replaced as a whole on each onResume. The click listener reads this field when a row is
	 * tapped, so it indexes the same list the adapter was given.
	 */
	private ArrayList<Event> allDayEvents = new ArrayList<Event>();
	private EventsAgendaAdapter allDayAdapter;
	private HourEventsAdapter hoursAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day);
		day = getIntent().getStringExtra("day");
		// The time is appended so printDate gets a full timestamp and not a bare date.
		setTitle(Tools.printDate(day + "T00:00:00", true, false, this));

		ArrayList<String> hours = new ArrayList<String>();
		// These labels match the map keys built in onResume, which are the two digits of the start
		// hour.
		for (int h = 0; h < 24; h++) hours.add(String.format("%02d", h));

		allDayAdapter = new EventsAgendaAdapter(this, allDayEvents, R.layout.all_day_row);
		ListView allDayList = (ListView) findViewById(R.id.allDayList);
		allDayList.setAdapter(allDayAdapter);
		allDayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DayActivity.this, EventActivity.class);
				intent.putExtra("id", allDayEvents.get(position).getId());
				startActivity(intent);
			}
		});

		// The empty map leaves every hour row without events until onResume fills it.
		hoursAdapter = new HourEventsAdapter(this, hours, new HashMap<String, ArrayList<Event>>());
		((ListView) findViewById(R.id.hoursList)).setAdapter(hoursAdapter);
	}

	/**
	 * Reads the day again, so an event edited from here shows its change on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		EventsDataSource datasource = new EventsDataSource(this);
		datasource.open();
		ArrayList<Event> events = datasource.getDayEvents(day);
		datasource.close();

		allDayEvents = new ArrayList<Event>();
		HashMap<String, ArrayList<Event>> map = new HashMap<String, ArrayList<Event>>();
		for (Event e : events) {
			if (Tools.isAllDay(e.getStartTimestamp(), e.getEndTimestamp())) {
				allDayEvents.add(e);
			} else {
				// In "yyyy-MM-ddTHH:mm..." the characters at positions 11 and 12 are the hour, so
				// "T09:30:00" gives "09".
				String hour = e.getStartTimestamp().substring(11, 13);
				// Hours with no events get no key.
				if (!map.containsKey(hour)) map.put(hour, new ArrayList<Event>());
				map.get(hour).add(e);
			}
		}
		// Both adapters get new data, so each must be notified or its list keeps showing the old
		// rows.
		allDayAdapter.setEvents(allDayEvents);
		allDayAdapter.notifyDataSetChanged();
		hoursAdapter.setMap(map);
		hoursAdapter.notifyDataSetChanged();
	}
}
