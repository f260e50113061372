/*
 * Renders event rows in two modes chosen by the layout id. With hour_item_row it shows bare HH:mm
 * start and end times. With any other layout it shows dates formatted by Tools.printDate, and an
 * all-day event gets the All Day string as its end. The event's colour string drives a swatch, a
 * background drawable for two layouts, and the repeat, urgent and alarm icons. HourEventsAdapter
 * builds one of these per hour with hour_item_row.
 */
package pt.raltavik.agendajuridica.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pt.raltavik.agendajuridica.R;
import pt.raltavik.agendajuridica.database.Event;

public class EventsAgendaAdapter extends BaseAdapter {
	private Context context;
	private static LayoutInflater inflater = null;
	private ArrayList<Event> events;
	private int layout;

	public EventsAgendaAdapter(Context context, ArrayList<Event> events,
			int layout) {
		this.layout = layout;
		this.context = context;
		this.events = events;
		if (this.context != null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return this.events.size();
	}

	/**
	 * Returns the boxed position, not the Event, so callers must index the list themselves.
	 */
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (inflater != null) {
			if (convertView == null)
				view = inflater.inflate(this.layout, null);
			((TextView) view.findViewById(R.id.title)).setText(events.get(
					position).getTitle());
			// substring(11, 16) relies on the dashed "yyyy-MM-ddTHH:mm:ss" form, e.g.
			// "...T09:30:00" yields "09:30"; a compact timestamp would yield the wrong characters
			// or throw.
			if (this.layout == R.layout.hour_item_row) {
				((TextView) view.findViewById(R.id.start)).setText(events
						.get(position).getStartTimestamp()
						.substring(11, 16));
				((TextView) view.findViewById(R.id.end)).setText(events
						.get(position).getEndTimestamp().substring(11, 16));
			} else {
				// An all-day start is printed as a long date with no time; any other start gets
				// the short date followed by the time.
				if (Tools.isAllDay(
						events.get(position).getStartTimestamp(), events
								.get(position).getEndTimestamp())) {
					((TextView) view.findViewById(R.id.start))
							.setText(Tools.printDate(events.get(position)
									.getStartTimestamp(), true, true,
									context));
				} else {
					((TextView) view.findViewById(R.id.start))
							.setText(Tools.printDate(events.get(position)
									.getStartTimestamp(), false, true,
									context));
				}
				// The same all-day test is evaluated a second time to choose the end text.
				if (!Tools.isAllDay(
						events.get(position).getStartTimestamp(), events
								.get(position).getEndTimestamp())) {
					((TextView) view.findViewById(R.id.end))
							.setText(Tools.printDate(events.get(position)
									.getEndTimestamp(), false, true,
									context));
				} else {
					((TextView) view.findViewById(R.id.end))
							.setText(context.getString(R.string.All_Day));
				}
			}
			// "NHANHA" marks an event with no color. Such rows hide the icons, and their start, end,
			// location and state are blanked. Any other value must parse with
			// Color.parseColor, e.g. "#RRGGBB", or it throws IllegalArgumentException. getAlerts()
			// must also hold at least one element here.
			if (!events.get(position).getColor().equals("NHANHA")) {
				view.findViewById(R.id.color)
						.setBackgroundColor(Color.parseColor(events.get(
								position).getColor()));
				// Only these two layouts get a background drawable, and a colour outside the
				// listed cases leaves whatever background the recycled view already had.
				if (layout == R.layout.hour_item_row
						|| layout == R.layout.all_day_row) {
					// A string switch matches exactly and is case-sensitive, so "#16a765" in lower
					// case falls to default.
					switch (events.get(position).getColor()) {
					case "#16A765":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_16a765);
						break;
					case "#42D692":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_42d692);
						break;
					case "#7BD148":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_7bd148);
						break;
					case "#A47AE2":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_a47ae2);
						break;
					case "#B3DC6C":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_b3dc6c);
						break;
					case "#B99AFF":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_b99aff);
						break;
					case "#CD74E6":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_cd74e6);
						break;
					case "#D06B64":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_d06b64);
						break;
					case "#F83A22":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_f83a22);
						break;
					case "#FA573C":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_fa573c);
						break;
					case "#FBE983":
						view.findViewById(R.id.background)
								.setBackgroundResource(R.drawable.color_fbe983);
						break;
					default:
						break;
					}
				}
				// The repeat icon shows whenever the recurrence rule is a non-empty string.
				view.findViewById(R.id.repeat)
						.setVisibility(events.get(position).getRRule()
								.length() > 0 ? View.VISIBLE : View.GONE);
				view.findViewById(R.id.urgent)
						.setVisibility(events.get(position).getUrgent() ? View.VISIBLE
								: View.GONE);
				// Only the first alert decides the alarm icon, so an empty first entry hides it
				// even if later entries are set.
				view.findViewById(R.id.alarms)
						.setVisibility(events.get(position).getAlerts()[0]
								.length() > 0 ? View.VISIBLE : View.GONE);
				((TextView) view.findViewById(R.id.location)).setText(events
						.get(position).getLocationName());
				// An empty location name makes the row show the event description instead.
				if (events.get(position).getLocationName().length() == 0) {
					((TextView) view.findViewById(R.id.location))
							.setText(events.get(position).getDescription());
				}
				((TextView) view.findViewById(R.id.state)).setText(events
						.get(position).getState());
			} else {
				((TextView) view.findViewById(R.id.start)).setText("");
				((TextView) view.findViewById(R.id.end)).setText("");
				((TextView) view.findViewById(R.id.location)).setText("");
				((TextView) view.findViewById(R.id.state)).setText("");
				// All three icons are hidden explicitly so that a recycled row cannot keep icons
				// from a coloured event.
				view.findViewById(R.id.repeat).setVisibility(View.GONE);
				view.findViewById(R.id.urgent).setVisibility(View.GONE);
				view.findViewById(R.id.alarms).setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must trigger the refresh.
	 */
	public void setEvents(ArrayList<Event> events) {
		this.events = events;
	}
}
