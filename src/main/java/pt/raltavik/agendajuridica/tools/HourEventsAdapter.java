/*
 * Lists one row per hour string, and each row holds a nested list of that hour's events. The
 * events are looked up in a map keyed by the same hour string and bound through an
 * EventsAgendaAdapter with hour_item_row. Tapping a nested event starts EventActivity with the
 * event's id and its start and end timestamps. setMap swaps the map without notifying, so rows
 * already drawn keep their old lists until they are rebound.
 */
package pt.raltavik.agendajuridica.tools;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pt.raltavik.agendajuridica.EventActivity;
import pt.raltavik.agendajuridica.R;
import pt.raltavik.agendajuridica.database.Event;

public class HourEventsAdapter extends BaseAdapter {
	private Context context;
	private static LayoutInflater inflater = null;
	private ArrayList<String> hours;
	HashMap<String, ArrayList<Event>> map;

	public HourEventsAdapter(Context context, ArrayList<String> hours,
			HashMap<String, ArrayList<Event>> map) {
		this.context = context;
		this.hours = hours;
		this.map = map;
		if (this.context != null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return this.hours.size();
	}

	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (inflater != null) {
			if (convertView == null)
				view = inflater.inflate(R.layout.hour_row, null);
			((TextView) view.findViewById(R.id.hour)).setText(hours.get(position) + "h00");

			ArrayList<Event> events = new ArrayList<Event>();
			// An hour with no key in the map gets an empty list, so its nested list shows no rows.
			if (map.get(hours.get(position)) != null)
				events = map.get(hours.get(position));

			final ExpandableHeightListView eventsListView = (ExpandableHeightListView) view
					.findViewById(R.id.events);
			eventsListView.setExpanded(true);
			// A new nested adapter is made on every bind, so a recycled row never keeps the
			// previous hour's events.
			eventsListView.setAdapter(new EventsAgendaAdapter(context, events,
					R.layout.hour_item_row));
			eventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int eventPosition, long id) {
					Intent intent = new Intent(context, EventActivity.class);
					// map is read again at click time, so after setMap the click uses the new map.
					// eventPosition must still be in range in that list.
					intent.putExtra("id", map.get(hours.get(position)).get(eventPosition).getId());
					intent.putExtra("date1", map.get(hours.get(position)).get(eventPosition).getStartTimestamp());
					intent.putExtra("date2", map.get(hours.get(position)).get(eventPosition).getEndTimestamp());
					// context is not required to be an Activity, and starting an activity from any
					// other context needs FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		return view;
	}

	public void setMap(HashMap<String, ArrayList<Event>> map) {
		this.map = map;
	}

}
