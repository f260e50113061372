/*
 * Drives the month grid inside MainActivity under Robolectric. The tests check the marks on days
 * with events, the next and previous arrows including steps from a 31st, opening a day by tap, and
 * creating an event by long press. They also check the run of dates CalendarAdapter builds around
 * a month. The helpers find the MonthFragment, work out a day's cell from Sunday-first weeks, and
 * lay the window out, and DayActivityTest reuses the layout helper. A cell can be read only after
 * a layout, since the grid holds views only for laid-out cells.
 */
package pt.raltavik.agendajuridica;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pt.raltavik.agendajuridica.fragments.MonthFragment;
import pt.raltavik.agendajuridica.tools.CalendarAdapter;

/** The month grid marks event days, moves between months and opens a day. */
@RunWith(RobolectricTestRunner.class)
public class MonthCalendarTest {

	/**
	 * Measures and lays the window out at 480 pixels wide and the given height, running the looper
	 * before and after. Work posted by setup runs first, and work posted by the layout runs before
	 * the test reads views.
	 */
	static void layout(Activity a, int height) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, height);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lays the window out so the fragment has its views, then returns the first MonthFragment
	 * found, or fails.
	 */
	static MonthFragment monthOf(MainActivity a) {
		layout(a, 800);
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof MonthFragment) return (MonthFragment) f;
		throw new AssertionError("no MonthFragment");
	}

	/** The cell of a day of the shown month: Sunday-first weeks, so the 1st follows its weekday's cells. */
	static View cell(MainActivity a, GridView grid, LocalDate day) {
		layout(a, 800);
		// Joda counts Monday 1 to Sunday 7, so % 7 makes Sunday 0. When the 1st is a Wednesday
		// (3), the 10th sits at 3 + 9 = 12.
		int pos = day.withDayOfMonth(1).getDayOfWeek() % 7 + day.getDayOfMonth() - 1;
		return grid.getChildAt(pos - grid.getFirstVisiblePosition());
	}

	static void event(String title, LocalDate day) {
		TestData.event(RuntimeEnvironment.getApplication(), title, day + "T10:00:00+0000", day + "T11:00:00+0000");
	}

	static int mark(MainActivity a, GridView grid, LocalDate day) {
		return cell(a, grid, day).findViewById(R.id.date_icon).getVisibility();
	}

	/**
	 * Formats the month monthsAhead from now as "MMMM yyyy". Day 1 is set before adding months so
	 * the result cannot depend on today's day of the month.
	 */
	static String title(int monthsAhead) {
		GregorianCalendar c = new GregorianCalendar();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, monthsAhead);
		return DateFormat.format("MMMM yyyy", c).toString();
	}

	@Test
	public void marksEventDaysMovesMonthsAndOpensADay() {
		// Every month has a 10th.
		LocalDate ten = new LocalDate().withDayOfMonth(10);
		event("Julgamento", ten);
		MainActivity a = StartTest.startSignedIn();
		View month = monthOf(a).getView();
		GridView grid = (GridView) month.findViewById(R.id.gridview);
		TextView title = (TextView) month.findViewById(R.id.title);

		assertEquals("10", ((TextView) cell(a, grid, ten).findViewById(R.id.date)).getText().toString());
		assertEquals(View.VISIBLE, mark(a, grid, ten));
		// The 11th has no event, so its mark is not visible.
		assertNotEquals(View.VISIBLE, mark(a, grid, ten.plusDays(1)));

		assertEquals(title(0), title.getText().toString());
		// The arrows move one month each way: next, previous twice and next again come back to
		// this month, which keeps its mark.
		month.findViewById(R.id.next).performClick();
		assertEquals(title(1), title.getText().toString());
		month.findViewById(R.id.previous).performClick();
		month.findViewById(R.id.previous).performClick();
		assertEquals(title(-1), title.getText().toString());
		month.findViewById(R.id.next).performClick();
		assertEquals(title(0), title.getText().toString());
		assertEquals(View.VISIBLE, mark(a, grid, ten));

		// Position of the 10th: the 1st's weekday index plus 9.
		int pos = ten.withDayOfMonth(1).getDayOfWeek() % 7 + 9;
		grid.performItemClick(cell(a, grid, ten), pos, pos);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DayActivity.class.getName(), next.getComponent().getClassName());
		// The day goes to DayActivity as an ISO date string.
		assertEquals(ten.toString(), next.getStringExtra("day"));
	}

	/** The month's bounds: its 1st and its 31st (this month if it has one, else the next). */
	@Test
	public void marksFirstAndLastDayOfA31DayMonth() {
		LocalDate first = new LocalDate().withDayOfMonth(1);
		// The month after any month shorter than 31 days has 31 days.
		boolean ahead = first.dayOfMonth().getMaximumValue() < 31;
		if (ahead) first = first.plusMonths(1);
		LocalDate last = first.dayOfMonth().withMaximumValue();
		event("Inicio", first);
		event("Fim", last);
		MainActivity a = StartTest.startSignedIn();
		View month = monthOf(a).getView();
		// The stored events lie in the next month, so the grid is moved there first.
		if (ahead) month.findViewById(R.id.next).performClick();
		GridView grid = (GridView) month.findViewById(R.id.gridview);
		assertEquals("marked " + first, View.VISIBLE, mark(a, grid, first));
		assertEquals("marked " + last, View.VISIBLE, mark(a, grid, last));
	}

	/** From a 31st the arrows land in the next and the previous month, though these are shorter. */
	@Test
	public void arrowsFromA31stGoOneMonth() throws Exception {
		MonthFragment fragment = monthOf(StartTest.startSignedIn());
		View month = fragment.getView();
		// Sets the fragment's private month calendar to a 31st, since the test cannot choose the
		// date the screen opens on.
		Field field = MonthFragment.class.getDeclaredField("month");
		field.setAccessible(true);
		GregorianCalendar shown = (GregorianCalendar) field.get(fragment);
		String february = DateFormat.format("MMMM yyyy", new GregorianCalendar(2027, Calendar.FEBRUARY, 1)).toString();
		// From 31 January, next must show February, not a later month.
		shown.set(2027, Calendar.JANUARY, 31);
		month.findViewById(R.id.next).performClick();
		assertEquals(february, ((TextView) month.findViewById(R.id.title)).getText().toString());
		// From 31 March, previous must show February, not March.
		shown.set(2027, Calendar.MARCH, 31);
		month.findViewById(R.id.previous).performClick();
		assertEquals(february, ((TextView) month.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void longPressCreatesEventOnThatDay() {
		LocalDate ten = new LocalDate().withDayOfMonth(10);
		MainActivity a = StartTest.startSignedIn();
		GridView grid = (GridView) monthOf(a).getView().findViewById(R.id.gridview);
		// A long press opens the context menu, which Robolectric shows as an AlertDialog.
		assertTrue(grid.showContextMenuForChild(cell(a, grid, ten)));
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(a.getString(R.string.create_event), ((MenuItem) menu.getAdapter().getItem(0)).getTitle());
		menu.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
		// The new event's date is midnight of the pressed day with a "+00:00" offset.
		assertEquals(ten + "T00:00:00+00:00", next.getStringExtra("date"));
	}

	/** Whole Sunday-to-Saturday weeks around the month, for a 1st on a Sunday and on a Saturday. */
	@Test
	public void dayStringCoversWholeWeeksAroundTheMonth() {
		// February 2026 starts on a Sunday and has 28 days, so four whole weeks fill exactly 28
		// cells. August 2026 starts on a Saturday, so six weeks run from Sunday 26 July to
		// Saturday 5 September: 6 + 31 + 5 = 42 cells.
		check(2026, Calendar.FEBRUARY, "2026-02-01", "2026-02-28", 28);
		check(2026, Calendar.AUGUST, "2026-07-26", "2026-09-05", 42);
	}

	private static void check(int year, int month, String first, String last, int cells) {
		// dayString is static, so the adapter is built only to fill that list for the month of the
		// given date.
		new CalendarAdapter(RuntimeEnvironment.getApplication(), new GregorianCalendar(year, month, 20));
		assertEquals(cells, CalendarAdapter.dayString.size());
		assertEquals(first, CalendarAdapter.dayString.get(0));
		assertEquals(last, CalendarAdapter.dayString.get(cells - 1));
		// Every cell holds the day after the one before it, with no gaps or repeats.
		for (int i = 1; i < cells; i++)
			assertEquals(new LocalDate(first).plusDays(i).toString(), CalendarAdapter.dayString.get(i));
	}
}
