/*
 * Drives EventActivity as a user would, under Robolectric. Helpers set and read its fields,
 * spinners, checkboxes and radios, click the save menu item, and run the main looper. The tests
 * then read the events and repetitions tables with raw SQL. They cover creating an event, where
 * the stored rrule and one repetition row per occurrence are checked, and input checks on save.
 * They also cover the date and time pickers, editing, deleting after a confirm, and round-tripping
 * monthly and yearly rules through save and reopen. Each step that posts work (opening, spinner
 * changes, clicks, saves) is followed by idle() before any assert.
 */
package pt.raltavik.agendajuridica;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pt.raltavik.agendajuridica.database.EventsDataSource;
import pt.raltavik.agendajuridica.database.MySQLiteHelper;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The event editor as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class EventEditorTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Every second week on Monday and Wednesday, 4 occurrences. The edit and delete tests store it
	 * and expect the controls to show it.
	 */
	private static final String WEEKLY = "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;COUNT=4;WKST=SU";

	/**
	 * Runs the tasks queued on the main looper, so dialogs, listeners and saves have finished when
	 * the next line reads state.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * An id of 0 opens the editor for a new event, with no "id" extra.
	 */
	private EventActivity open(long id) {
		Intent i = new Intent(ctx, EventActivity.class);
		if (id != 0) i.putExtra("id", id);
		EventActivity a = Robolectric.buildActivity(EventActivity.class, i).setup().get();
		idle();
		return a;
	}

	static void set(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }
	static String get(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	static void spin(Activity a, int id, int pos) { ((Spinner) a.findViewById(id)).setSelection(pos); }
	static int spin(Activity a, int id) { return ((Spinner) a.findViewById(id)).getSelectedItemPosition(); }
	static void check(Activity a, int id) { ((CompoundButton) a.findViewById(id)).setChecked(true); }
	static boolean checked(Activity a, int id) { return ((CompoundButton) a.findViewById(id)).isChecked(); }
	static int radio(Activity a, int id) { return ((RadioGroup) a.findViewById(id)).getCheckedRadioButtonId(); }

	/**
	 * Splits "yyyy-MM-dd HH:mm" at fixed offsets. For example, "2026-12-16 10:00" gives
	 * "2026-12-16" for the date field and "10:00" for the time field.
	 */
	static void dates(Activity a, String start, String end) {
		set(a, R.id.editTextStartDate, start.substring(0, 10)); set(a, R.id.editTextStartTime, start.substring(11));
		set(a, R.id.editTextEndDate, end.substring(0, 10)); set(a, R.id.editTextEndTime, end.substring(11));
	}

	static void save(Activity a) { shadowOf(a).clickMenuItem(R.id.save); idle(); }

	/**
	 * Collects column 0 of each result row as a string; the cursor is closed by
	 * try-with-resources.
	 */
	private List<String> rows(String sql) {
		List<String> out = new ArrayList<>();
		try (Cursor c = new MySQLiteHelper(ctx).getReadableDatabase().rawQuery(sql, null)) {
			while (c.moveToNext()) out.add(c.getString(0));
		}
		return out;
	}

	/**
	 * Stores an event on Wednesday 2026-12-16 from 10:00 to 11:00 with the given rule and nid, and
	 * returns its id.
	 */
	private long stored(String rrule, int nid) {
		return TestData.event(ctx, "Audiencia", "2026-12-16T10:00:00+0000", "2026-12-16T11:00:00+0000", rrule, "", 0, false, nid)
				.getId();
	}

	@Test
	public void createWeeklyStoresEventAndOneRepetitionPerOccurrence() {
		EventActivity a = open(0);
		set(a, R.id.editTitle, "Audiencia");
		dates(a, "2026-12-16 10:00", "2026-12-16 11:00"); // a Wednesday
		// Position 2 is the weekly entry, the same position the edit test reads back for a weekly
		// rule. The idle lets the selection's work run before the day boxes are used.
		spin(a, R.id.spinnerRepetition, 2);
		idle();
		check(a, R.id.MO);
		check(a, R.id.radioEndsAfter);
		set(a, R.id.editTextRepetitions, "3");
		save(a);
		// The interval stays at 1 when its field is not set, and only the checked Monday goes into
		// BYDAY.
		assertEquals(asList("Audiencia FREQ=WEEKLY;INTERVAL=1;BYDAY=MO;COUNT=3;WKST=SU"),
				rows("select title || ' ' || rrule from events"));
		// The start, a Wednesday, is not a rule day, so the three occurrences are the next three
		// Mondays.
		assertEquals(asList("2026-12-21T10:00", "2026-12-28T10:00", "2027-01-04T10:00"),
				rows("select substr(repetition_date_start, 1, 16) from repetitions order by 1"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void createWithTermDaysSkipsTheJudicialVacationOfTheArrays() {
		EventActivity a = open(0);
		set(a, R.id.editTitle, "Prazo");
		dates(a, "2026-12-18 10:00", "2026-12-18 11:00");
		set(a, R.id.otherTermNum, "5"); // Sat 19, Sun 20, Mon 21, then vacation 22 Dec - 3 Jan, then 4 and 5 Jan
		save(a);
		// The join on _id pairs the event with its repetition rows, and a term event gets a single
		// one, on the day the term ends.
		assertEquals(asList("5 2027-01-05T10:00"),
				rows("select e.term_days || ' ' || substr(r.repetition_date_start, 1, 16) from events e join repetitions r using (_id)"));
	}

	@Test
	public void saveRefusesEmptyTermEmptyTitleAndEndBeforeStart() {
		EventActivity a = open(0);
		set(a, R.id.editTitle, "Audiencia");
		set(a, R.id.otherTermNum, "");
		save(a);
		assertEquals(a.getString(R.string.Insert_valid_days_number), ShadowToast.getTextOfLatestToast());
		set(a, R.id.otherTermNum, "0");
		set(a, R.id.editTitle, "");
		save(a);
		assertEquals(a.getString(R.string.Fill_the_title_field), ShadowToast.getTextOfLatestToast());
		set(a, R.id.editTitle, "Audiencia");
		// The end is set a day before the start.
		dates(a, "2026-12-16 10:00", "2026-12-15 11:00");
		save(a);
		assertEquals(a.getString(R.string.Start_date_must_be_before_end_date), ShadowToast.getTextOfLatestToast());
		// None of the three refused saves wrote a row.
		assertEquals(asList("0"), rows("select count(*) from events"));
		// A refused save leaves the editor open.
		assertFalse(a.isFinishing());
	}

	/** In a zone other than the stamps' +0000, so the end keeps the fields' own clock. */
	@Test
	public void pickingAStartAfterTheEndMovesTheEndAnHourLater() {
		// The default zone is global, so the finally block restores it for the tests that follow.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			pickStartAfterTheEnd();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Moving the start past the end shifts the end to keep a one-hour gap. The end uses the new
	 * start's date and time as the fields show them.
	 */
	private void pickStartAfterTheEnd() {
		EventActivity a = open(0);
		dates(a, "2026-12-16 20:00", "2026-12-16 21:00");
		a.findViewById(R.id.editTextStartDate).performClick(); // the layout's onClick opens the picker
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 11 is December.
		date.updateDate(2026, 11, 28);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2026-12-28 20:00 2026-12-28 21:00", get(a, R.id.editTextStartDate) + " " + get(a, R.id.editTextStartTime)
				+ " " + get(a, R.id.editTextEndDate) + " " + get(a, R.id.editTextEndTime));
		a.findViewById(R.id.editTextStartTime).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 23:30 plus the hour crosses midnight, so the end date moves to the 29th and the end time
		// is 00:30.
		time.updateTime(23, 30);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("23:30 2026-12-29 00:30", get(a, R.id.editTextStartTime) + " " + get(a, R.id.editTextEndDate)
				+ " " + get(a, R.id.editTextEndTime));
	}

	@Test
	public void editShowsTheStoredEventAndSavingUpdatesAndFlagsIt() {
		// nid 7 makes it an event already known to the server, so only the edit puts it in the
		// sync list.
		long id = stored(WEEKLY, 7);
		EventActivity a = open(id);
		assertEquals("Audiencia 2026-12-16 10:00 2026-12-16 11:00", get(a, R.id.editTitle) + " " + get(a, R.id.editTextStartDate)
				+ " " + get(a, R.id.editTextStartTime) + " " + get(a, R.id.editTextEndDate) + " " + get(a, R.id.editTextEndTime));
		// Position 2 of the repetition spinner shows FREQ=WEEKLY.
		assertEquals(2, spin(a, R.id.spinnerRepetition));
		// BYDAY=MO,WE checks only Monday and Wednesday, listed here from Sunday.
		assertEquals(asList(false, true, false, true, false, false, false), asList(checked(a, R.id.SU), checked(a, R.id.MO),
				checked(a, R.id.TU), checked(a, R.id.WE), checked(a, R.id.TH), checked(a, R.id.FR), checked(a, R.id.SA)));
		assertEquals(R.id.radioEndsAfter, radio(a, R.id.radioGroupOccurrencesType));
		assertEquals("2 4", get(a, R.id.editTextInterval) + " " + get(a, R.id.editTextRepetitions));

		set(a, R.id.editTitle, "Audiencia adiada");
		save(a);
		// The title changes and edited becomes 1, while the rule, saved back from the controls,
		// stays exactly WEEKLY.
		assertEquals(asList("Audiencia adiada 1 " + WEEKLY), rows("select title || ' ' || edited || ' ' || rrule from events"));
		// COUNT=4 still gives four repetition rows for this event.
		assertEquals(asList("4"), rows("select count(*) from repetitions where _id = " + id));
		EventsDataSource ds = new EventsDataSource(ctx);
		ds.open();
		assertEquals(id, ds.getEventsToSync().get(0).getId());
		ds.close();
	}

	@Test
	public void deleteAfterConfirmFlagsTheEventAndDropsItsRepetitions() {
		long id = stored(WEEKLY, 7);
		EventActivity a = open(id);
		shadowOf(a).clickMenuItem(R.id.discard);
		idle();
		// Picking discard only opens the confirm dialog; the deleted flag is still 0.
		assertEquals(asList("0"), rows("select deleted from events")); // nothing before the confirm
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		EventsDataSource ds = new EventsDataSource(ctx);
		ds.open();
		// The event row stays and is now returned as one to delete, while its repetitions are
		// removed.
		assertEquals(id, ds.getEventsToDelete().get(0).getId());
		ds.close();
		assertEquals(asList("0"), rows("select count(*) from repetitions"));
		assertTrue(a.isFinishing());
	}

	/** The controls a monthly or yearly rule is made from; the ones the chosen radios leave unused are left out. */
	static String controls(Activity a) {
		// Builds a string such as "3 false in 15 count 3", so the controls can be compared before
		// save and after reopen.
		int type = radio(a, R.id.radioGroupRepetitionType), end = radio(a, R.id.radioGroupOccurrencesType);
		return spin(a, R.id.spinnerRepetition) + " " + checked(a, R.id._3)
				+ (type == R.id.radioOnThe ? " on " + spin(a, R.id.spinnerLogicalDay) + "/" + spin(a, R.id.spinnerNameDay)
						: type == R.id.radioInThe ? " in " + spin(a, R.id.spinnerDayNumber) : " -")
				+ (end == R.id.radioEndsAfter ? " count " + get(a, R.id.editTextRepetitions)
						: end == R.id.radioUntil ? " until " + get(a, R.id.editTextUntil) : " -");
	}

	@Test
	public void rruleIsWrittenAndReadBack() {
		// Each case pairs the expected rrule with the steps that fill the controls. Spinner
		// positions count from 0, so spinnerLogicalDay 1 gives +2, spinnerNameDay 2 gives TU, and
		// spinnerDayNumber 15 gives BYMONTHDAY=16.
		List<Object[]> cases = asList(
				new Object[] { "FREQ=MONTHLY;INTERVAL=1;BYDAY=+2TU;COUNT=3;WKST=SU", (Consumer<Activity>) a -> {
					check(a, R.id.radioOnThe); spin(a, R.id.spinnerLogicalDay, 1); spin(a, R.id.spinnerNameDay, 2);
					check(a, R.id.radioEndsAfter); set(a, R.id.editTextRepetitions, "3"); } },
				new Object[] { "FREQ=MONTHLY;INTERVAL=1;BYMONTHDAY=16;COUNT=3;WKST=SU", (Consumer<Activity>) a -> {
					check(a, R.id.radioInThe); spin(a, R.id.spinnerDayNumber, 15);
					check(a, R.id.radioEndsAfter); set(a, R.id.editTextRepetitions, "3"); } },
				new Object[] { "FREQ=MONTHLY;INTERVAL=1;BYMONTHDAY=16;UNTIL=20270331T235959Z;WKST=SU", (Consumer<Activity>) a -> {
					check(a, R.id.radioInThe); spin(a, R.id.spinnerDayNumber, 15);
					check(a, R.id.radioUntil); set(a, R.id.editTextUntil, "2027-03-31"); } },
				new Object[] { "FREQ=YEARLY;INTERVAL=1;BYMONTH=3;COUNT=2;WKST=SU", (Consumer<Activity>) a -> {
					// Switches to position 4, the yearly entry, where the checked _3 box gives
					// BYMONTH=3.
					spin(a, R.id.spinnerRepetition, 4); check(a, R.id._3);
					check(a, R.id.radioEndsAfter); set(a, R.id.editTextRepetitions, "2"); } });
		for (Object[] c : cases) {
			EventActivity a = open(0);
			set(a, R.id.editTitle, "Mensal");
			dates(a, "2026-12-16 10:00", "2026-12-16 11:00");
			// Position 3 gives the monthly rules of the first three cases. The idle lets its
			// controls settle before the case fills them.
			spin(a, R.id.spinnerRepetition, 3);
			idle();
			@SuppressWarnings("unchecked") Consumer<Activity> fill = (Consumer<Activity>) c[1];
			fill.accept(a);
			// Read before save, so the reopened editor must rebuild the same controls from the
			// stored rule alone.
			String written = controls(a);
			save(a);
			// Each pass adds one event, so the highest _id is the one just saved.
			String id = rows("select max(_id) from events").get(0);
			assertEquals(c[0], rows("select rrule from events where _id = " + id).get(0));

			EventActivity b = open(Long.parseLong(id));
			assertEquals("controls for " + c[0], written, controls(b));
			// Saving the reopened editor unchanged must write the identical rule, which closes the
			// round trip.
			save(b);
			assertEquals("saved again", c[0], rows("select rrule from events where _id = " + id).get(0));
		}
	}
}
