package pt.raltavik.agendajuridica.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

import pt.raltavik.agendajuridica.R;

/**
 * Month grid with one cell per day, in whole weeks from Sunday to Saturday. The weeks holding the
 * 1st and the last day of the month are shown whole, so days of the neighbouring months fill
 * their ends.
 */
public class CalendarAdapter extends BaseAdapter {
	private static final int COLOR_MONTH_DAY = 0xFF333333;
	private static final int COLOR_OTHER_DAY = 0xFFAAAAAA;
	private static final int COLOR_TODAY_BACKGROUND = 0xFFFFE0B2;

	/**
	 * One "yyyy-MM-dd" per grid cell, in cell order. Static so the month screen can read the day
	 * of a tapped cell by its position.
	 */
	public static ArrayList<String> dayString = new ArrayList<String>();

	private LayoutInflater inflater;
	/**
	 * The caller's calendar, changed in place by the month buttons; only its year and month are
	 * read, and refreshDays never changes it.
	 */
	private GregorianCalendar month;
	/**
	 * "yyyy-MM" of the month the cells were last built for.
	 */
	private String monthKey = "";
	private HashSet<String> items = new HashSet<String>();

	public CalendarAdapter(Context context, GregorianCalendar month) {
		this.month = month;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refreshDays();
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/**
	 * Rebuilds dayString for the month the calendar holds now. Does not notify observers, so call
	 * notifyDataSetChanged afterwards.
	 */
	public void refreshDays() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		GregorianCalendar first = new GregorianCalendar(month.get(Calendar.YEAR),
				month.get(Calendar.MONTH), 1);
		this.monthKey = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(first
				.getTime());

		// Days of the previous month before the 1st: 0 when the 1st is a Sunday, 6 when it is a
		// Saturday.
		int leading = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int cells = leading + first.getActualMaximum(Calendar.DAY_OF_MONTH);
		// round up to whole weeks
		cells = ((cells + 6) / 7) * 7;

		GregorianCalendar day = (GregorianCalendar) first.clone();
		day.add(Calendar.DAY_OF_MONTH, -leading);

		dayString.clear();
		for (int i = 0; i < cells; i++) {
			dayString.add(df.format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * The days ("yyyy-MM-dd") that have events. The list is copied, so the caller may reuse it.
	 * Does not notify observers.
	 */
	public void setItems(ArrayList<String> dates) {
		this.items = new HashSet<String>(dates);
	}

	public int getCount() {
		return dayString.size();
	}

	public String getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = inflater.inflate(R.layout.calendar_item, parent, false);

		String day = dayString.get(position);
		TextView dateView = (TextView) view.findViewById(R.id.date);
		View iconView = view.findViewById(R.id.date_icon);

		// "yyyy-MM-dd": the day number is after the second dash, without its leading zero
		dateView.setText(Integer.toString(Integer.parseInt(day.substring(8))));

		// Recycled cells keep their old look, so every state is set on each call.
		if (day.startsWith(monthKey))
			dateView.setTextColor(COLOR_MONTH_DAY);
		else
			dateView.setTextColor(COLOR_OTHER_DAY);

		if (day.equals(getCurrentDate())) {
			dateView.setTypeface(Typeface.DEFAULT_BOLD);
			view.setBackgroundColor(COLOR_TODAY_BACKGROUND);
		} else {
			dateView.setTypeface(Typeface.DEFAULT);
			view.setBackgroundColor(Color.TRANSPARENT);
		}

		if (items.contains(day))
			iconView.setVisibility(View.VISIBLE);
		else
			iconView.setVisibility(View.INVISIBLE);

		return view;
	}

}
