/*
 * Shows a month grid that marks days with events, and raises notifications for today's events that
 * have a "popup" alert. onCreateView builds the calendar, its CalendarAdapter and a Handler.
 * calendarUpdater reads the shown month's events from EventsDataSource and passes their start and
 * end dates to the adapter. The previous and next buttons change the month in place and call
 * refreshCalendar, which rebuilds the days and posts the updater again. Tapping a day opens
 * DayActivity, and the context menu opens EventActivity for that day.
 */
package pt.raltavik.agendajuridica.fragments;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

import pt.raltavik.agendajuridica.DayActivity;
import pt.raltavik.agendajuridica.EventActivity;
import pt.raltavik.agendajuridica.R;
import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.EventsDataSource;
import pt.raltavik.agendajuridica.tools.CalendarAdapter;
import pt.raltavik.agendajuridica.tools.Tools;

public class MonthFragment extends SherlockFragment {
	/**
	 * The same object is passed to the CalendarAdapter constructor and is changed in place by the
	 * month buttons.
	 */
	private GregorianCalendar month;
	private CalendarAdapter calendarAdapter;
	GridView gridview;
	/**
	 * Date strings for the shown month, two per event (start day and end day), rebuilt on every
	 * updater run.
	 */
	public ArrayList<String> items;
	private SharedPreferences prefs;
	private EventsDataSource datasource;
	int swip = 0;
	int oldY = 0;

	NotificationManager mNotificationManager;

	TextView title;
	LinearLayout mainLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.prefs = PreferenceManager
				.getDefaultSharedPreferences(getSherlockActivity());
		this.datasource = new EventsDataSource(this.getActivity());
		this.items = new ArrayList<String>();

		this.mainLayout = (LinearLayout) inflater.inflate(
				R.layout.month_fragment, null);
		// Starts at the current date and time.
		this.month = (GregorianCalendar) GregorianCalendar.getInstance();
		this.calendarAdapter = new CalendarAdapter(this.getActivity(),
				this.month);

		this.gridview = (GridView) this.mainLayout.findViewById(R.id.gridview);
		this.gridview.setAdapter(this.calendarAdapter);

		// The handler must exist before refreshCalendar runs, since refreshCalendar posts through
		// it; the updater runs later from the message queue rather than inside this call.
		this.handler = new Handler();
		this.handler.post(this.calendarUpdater);

		this.title = (TextView) this.mainLayout.findViewById(R.id.title);
		this.title.setText(DateFormat.format("MMMM yyyy", this.month));

		RelativeLayout previous = (RelativeLayout) this.mainLayout
				.findViewById(R.id.previous);
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviousMonth();
			}
		});

		RelativeLayout next = (RelativeLayout) this.mainLayout
				.findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextMonth();
			}
		});

		this.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getSherlockActivity(),
						DayActivity.class);
				// dayString is a static list on CalendarAdapter, indexed by grid position.
				i.putExtra("day", CalendarAdapter.dayString.get(position));
				MonthFragment.this.startActivity(i);

			}
		});

		// A long press on a grid cell opens month_context_menu, handled in onContextItemSelected.
		this.registerForContextMenu(this.gridview);

		this.mNotificationManager = (NotificationManager) getSherlockActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		return this.mainLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// At startup the updater is posted twice, here and in onCreateView; each run clears items
		// before refilling them, so no duplicates build up.
		this.refreshCalendar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Notifications are built when no date is stored or the stored date differs from today's,
		// compared ignoring case; nothing in this class writes that preference.
		String last_notification_date = this.prefs.getString(
				"last_notification_date", null);
		Log.d(last_notification_date, CalendarAdapter.getCurrentDate());
		if (last_notification_date == null
				|| !last_notification_date
						.equalsIgnoreCase(CalendarAdapter.getCurrentDate())) {
			this.buildNotifications();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// calendarUpdater and buildNotifications open and close the data source themselves; this
		// close covers anything still open on pause.
		this.datasource.close();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = this.getSherlockActivity().getMenuInflater();
		inflater.inflate(R.menu.month_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.create_event:

			Intent intent = new Intent(this.getSherlockActivity(),
					EventActivity.class);

			// The day string from the tapped cell gets a midnight time and a +00:00 offset
			// appended before it is passed as "date".
			intent.putExtra(
					"date",
					CalendarAdapter.dayString.get(info.position)
							+ "T00:00:00+00:00");
			this.startActivity(intent);

			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	protected void setNextMonth() {
		// In the last month of the year this moves to the first month of the next year, day 1.
		// Otherwise the month advances, and a day the next month lacks becomes its last day.
		if (this.month.get(GregorianCalendar.MONTH) == this.month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			this.month.set(this.month.get(GregorianCalendar.YEAR) + 1,
					this.month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			this.month.add(GregorianCalendar.MONTH, 1);
		}
		this.refreshCalendar();

	}

	/**
	 * Mirrors setNextMonth: the first month moves to the last month of the previous year, day 1;
	 * otherwise the month steps back, and a day the earlier month lacks becomes its last day.
	 */
	protected void setPreviousMonth() {
		if (this.month.get(GregorianCalendar.MONTH) == this.month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			this.month.set(this.month.get(GregorianCalendar.YEAR) - 1,
					this.month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			this.month.add(GregorianCalendar.MONTH, -1);
		}
		this.refreshCalendar();

	}

	/**
	 * Rebuilds the day cells first, then posts the updater so the event marks are loaded for the
	 * new month, and finally updates the title.
	 */
	public void refreshCalendar() {
		this.calendarAdapter.refreshDays();
		this.calendarAdapter.notifyDataSetChanged();
		this.handler.post(this.calendarUpdater);

		this.title.setText(DateFormat.format("MMMM yyyy", this.month));
	}

	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			MonthFragment.this.items.clear();

			// Events are fetched by a "yyyy-MM" key for the shown month.
			String itemvalue = DateFormat.format("yyyy-MM", MonthFragment.this.month).toString();
			MonthFragment.this.datasource.open();
			ArrayList<Event> events = MonthFragment.this.datasource.getMonthEvents(itemvalue);
			MonthFragment.this.datasource.close();

			for (Event e : events) {
				// Only the first 10 characters of each timestamp are kept, and only start and end
				// are added, so the days between them of a multi-day event are not added.
				MonthFragment.this.items.add(e.getStartTimestamp().substring(0,
						10));
				MonthFragment.this.items
						.add(e.getEndTimestamp().substring(0, 10));
			}
			MonthFragment.this.calendarAdapter.setItems(MonthFragment.this.items);
			MonthFragment.this.calendarAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Assigned in onCreateView; refreshCalendar relies on it being set.
	 */
	public Handler handler;

	public void buildNotifications() {
		this.datasource.open();
		ArrayList<Event> todayEvents = this.datasource.getDayEvents(CalendarAdapter
				.getCurrentDate());
		this.datasource.close();

		// Used to parse start timestamps for the notification time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
				Locale.getDefault());

		for (Event e : todayEvents) {
			// if no alert or no alert is "popup", then there is no need to generate a notification
			if (e.getAlerts().length < 1)
				continue;
			// An event qualifies when any of its alerts equals "popup", ignoring case.
			boolean noPopup = true;
			for (String alert : e.getAlerts()) {
				if (alert.equalsIgnoreCase("popup"))
					noPopup = false;
			}
			if (noPopup)
				continue;

			Intent resultIntent = new Intent(getSherlockActivity(),
					EventActivity.class);
			resultIntent.putExtra("id", e.getId());
			// Each notification gets its own back stack and, through the event id as request
			// code, its own pending intent.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(getSherlockActivity());
			stackBuilder.addParentStack(EventActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent((int) e.getId(), PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					getSherlockActivity()).setSmallIcon(R.drawable.ic_action_logo)
					.setContentTitle(e.getTitle())
					.setContentText(e.getLocationName());

			// All-day events get no explicit time. A parse failure is printed, and the
			// notification is still posted without an explicit time.
			if (!Tools.isAllDay(e.getStartTimestamp(), e.getEndTimestamp())) {
				try {
					mBuilder.setWhen(sdf.parse(e.getStartTimestamp())
							.getTime());
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}

			mBuilder.setContentIntent(resultPendingIntent);

			Notification notification = mBuilder.build();
			
			// The event id, cast to int, is the notification id, so posting again for the same
			// event replaces its earlier notification instead of adding another.
			this.mNotificationManager.notify((int) e.getId(), notification);
		}

	}

}
