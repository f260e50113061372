/*
 * Drives the day screen under Robolectric. It seeds three events through TestData: a timed and an
 * all-day event on DAY, and one on the next day. It then starts DayActivity with the "day" extra
 * and lays the window out. The test checks the all-day list and the 24-row hour list, and that a
 * tap starts EventActivity with the event's id. Last, it changes a title straight in the database
 * and expects the screen to show the new title after pause and resume.
 */
package pt.raltavik.agendajuridica;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.MySQLiteHelper;

/** The day screen lists all-day events on top and the others by hour; a tap edits one. */
@RunWith(RobolectricTestRunner.class)
public class DayActivityTest {
	/**
	 * Matches the +0000 stamps below, so the event on 2026-12-21 falls on another day.
	 */
	private static final String DAY = "2026-12-20";

	/**
	 * getChildAt counts only the rows a ListView has laid out, so callers lay the activity out
	 * first.
	 */
	private static String titleOf(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Clicks row 0, so it fits only lists where e is the first row. The -1 default makes a missing
	 * "id" extra fail the check.
	 */
	private static void assertOpensEditor(DayActivity a, ListView list, Event e) {
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(e.getId(), next.getLongExtra("id", -1));
	}

	@Test
	public void showsAllDayAndHourlyEventsAndOpensThem() {
		Context c = RuntimeEnvironment.getApplication();
		Event timed = TestData.event(c, "Audiencia", DAY + "T10:30:00+0000", DAY + "T11:30:00+0000");
		// Start and end are the same midnight stamp, and the test expects such an event in
		// allDayList rather than in an hour row.
		Event allDay = TestData.event(c, "Prazo", DAY + "T00:00:00+0000", DAY + "T00:00:00+0000");
		TestData.event(c, "Amanha", "2026-12-21T10:00:00+0000", "2026-12-21T11:00:00+0000");
		ActivityController<DayActivity> controller = Robolectric.buildActivity(DayActivity.class,
				new Intent(c, DayActivity.class).putExtra("day", DAY)).setup();
		DayActivity a = controller.get();
		// Lays the window out 4000 pixels high so that the hour rows this test reads, including
		// row 10, exist as children.
		MonthCalendarTest.layout(a, 4000);

		ListView allDayList = (ListView) a.findViewById(R.id.allDayList);
		assertEquals(1, allDayList.getCount());
		assertEquals("Prazo", titleOf(allDayList, 0));

		ListView hours = (ListView) a.findViewById(R.id.hoursList);
		assertEquals(24, hours.getCount());
		// The child index is the adapter position less the first visible position; hour 10 is
		// position 10.
		View row10 = hours.getChildAt(10 - hours.getFirstVisiblePosition());
		assertEquals("10h00", ((TextView) row10.findViewById(R.id.hour)).getText().toString());
		ListView events10 = (ListView) row10.findViewById(R.id.events);
		assertEquals(1, events10.getCount());
		assertEquals("Audiencia", titleOf(events10, 0));
		// The first visible hour row, midnight when the list starts at the top, stays empty, so
		// the all-day event is not repeated by hour.
		assertEquals(0, ((ListView) hours.getChildAt(0).findViewById(R.id.events)).getCount());

		assertOpensEditor(a, events10, timed);
		assertOpensEditor(a, allDayList, allDay);

		// Writes behind the activity's back, so the new title can only reach the screen through a
		// reload.
		new MySQLiteHelper(c).getWritableDatabase().execSQL("UPDATE " + MySQLiteHelper.TABLE_EVENTS + " SET "
				+ MySQLiteHelper.COLUMN_TITLE + " = 'Audiencia adiada' WHERE " + MySQLiteHelper.COLUMN_ID + " = " + timed.getId());
		// The test expects resume to query the events again.
		controller.pause().resume();
		MonthCalendarTest.layout(a, 4000);
		// Looks the row up again because the reload may have rebuilt the hour views.
		row10 = hours.getChildAt(10 - hours.getFirstVisiblePosition());
		assertEquals("Audiencia adiada", titleOf((ListView) row10.findViewById(R.id.events), 0));
	}
}
