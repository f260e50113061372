/*
 * Checks EventsDataSource against an in-app database under Robolectric. A data source is opened
 * before each test and closed after it. Events are stored through createEvent with a daily COUNT=2
 * rule, so each has two occurrences. The tests then read them back through the day, month, agenda,
 * sync, delete and list queries. Updates pass either a null edit stamp, for a local edit, or a
 * server stamp, and the sync list follows that choice. The last test runs the helper's upgrade and
 * expects both tables empty.
 */
package pt.raltavik.agendajuridica;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.EventsDataSource;
import pt.raltavik.agendajuridica.database.MySQLiteHelper;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** The queries the screens and the sync rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventsDataSourceTest {
	private final EventsDataSource ds = new EventsDataSource(RuntimeEnvironment.getApplication());
	/**
	 * Empty holiday and vacation lists, so no date moves.
	 */
	private static final ArrayList<LocalDate> NONE = new ArrayList<>();

	@Before public void open() { ds.open(); }
	@After public void close() { ds.close(); }

	/**
	 * Every event gets FREQ=DAILY;COUNT=2, so its occurrences fall on its start day and the next.
	 * nid 0 stands for an event the server does not know yet.
	 */
	private Event store(String title, String start, String end, int nid) {
		return ds.createEvent(title, "", start + ":00+0000", end + ":00+0000", 0, "", "", 0, "", "#16A765",
				"FREQ=DAILY;INTERVAL=1;COUNT=2;WKST=SU", "aberto", "", nid, "", "", "", "2026-12-01T00:00:00+0000", 0, NONE, NONE);
	}

	/**
	 * A null editTimestamp marks a local edit, while a stamp stands for the server's version.
	 */
	private void update(Event e, String title, String editTimestamp) {
		ds.updateEvent(e.getId(), title, "", e.getStartTimestamp(), e.getEndTimestamp(), 0, "", "", 0, "", "#16A765",
				e.getRRule(), "aberto", "", e.getNid(), "", "", editTimestamp, 0, NONE, NONE);
	}

	private static List<String> titles(List<Event> events) {
		List<String> out = new ArrayList<>();
		for (Event e : events) out.add(e.getTitle() + " " + e.getStartTimestamp().substring(0, 10));
		return out;
	}

	private static List<String> sorted(List<String> l) { java.util.Collections.sort(l); return l; }

	/**
	 * Dates relative to today at 10:00, so the agenda test follows the clock.
	 */
	private static String day(int fromToday) { return LocalDate.now().plusDays(fromToday) + "T10:00"; }

	@Test
	public void dayAndMonthQueriesFindTheOccurrencesOfTheirDayOrMonth() {
		// daily COUNT=2: each event has occurrences on its start day and the next
		store("Manha", "2026-12-16T10:00", "2026-12-16T11:00", 0);
		store("Noite", "2026-12-14T22:00", "2026-12-15T02:00", 0); // second occurrence ends on the 16th
		store("Antes", "2026-12-13T10:00", "2026-12-13T11:00", 0);
		store("Depois", "2026-12-17T10:00", "2026-12-17T11:00", 0);
		// Antes ends on the 14th and Depois starts on the 17th, so neither touches the 16th. Noite
		// is listed by its occurrence's start date, the 15th, and comes first by start.
		assertEquals(asList("Noite 2026-12-15", "Manha 2026-12-16"), titles(ds.getDayEvents("2026-12-16")));

		store("Fim", "2027-01-30T10:00", "2027-01-30T11:00", 0); // 30 and 31 January
		store("Fora", "2026-12-31T10:00", "2026-12-31T11:00", 0); // 31 December and 1 January
		// Sorted because only the membership matters. Fora's first occurrence, on 31 December,
		// lies outside January.
		assertEquals(asList("Fim 2027-01-30", "Fim 2027-01-31", "Fora 2027-01-01"), sorted(titles(ds.getMonthEvents("2027-01"))));
	}

	@Test
	public void agendaHasTheOccurrencesFromTodayOnOrderedByEnd() {
		store("Depois", day(5), day(5), 0);
		store("Passado", day(-3), day(-3), 0);
		store("Proximo", day(1), day(1), 0);
		// Passado's occurrences, 3 and 2 days ago, are left out, and the result follows the
		// occurrence dates, not the insert order.
		assertEquals(asList("Proximo " + day(1).substring(0, 10), "Proximo " + day(2).substring(0, 10),
				"Depois " + day(5).substring(0, 10), "Depois " + day(6).substring(0, 10)), titles(ds.getAgenda()));
	}

	@Test
	public void eventsToSyncAreTheNewAndTheEditedOnes() {
		Event fresh = store("Novo", "2026-12-16T10:00", "2026-12-16T11:00", 0);
		Event synced = store("Servidor", "2026-12-16T10:00", "2026-12-16T11:00", 5);
		// With nid 0 an event needs syncing; the event with nid 5 does not until it is edited.
		assertEquals(asList(fresh.getId()), ids(ds.getEventsToSync()));
		update(synced, "Editado", null);
		assertEquals(asList(fresh.getId(), synced.getId()), ids(ds.getEventsToSync()));
		assertTrue(ds.getEvent(synced.getId(), NONE, NONE).getEdited());
		// A server stamp clears the edited flag, so the event leaves the sync list.
		update(synced, "Do servidor", "2026-12-16T12:00:00+0000"); // the server's version
		Event back = ds.getEvent(synced.getId(), NONE, NONE);
		assertEquals("Do servidor 2026-12-16T12:00:00+0000 false", back.getTitle() + " " + back.getEditTimestamp() + " " + back.getEdited());
		assertEquals(asList(fresh.getId()), ids(ds.getEventsToSync()));
	}

	private static List<Long> ids(List<Event> events) {
		List<Long> out = new ArrayList<>();
		for (Event e : events) out.add(e.getId());
		return out;
	}

	@Test
	public void deleteFlagsTheEventWhileTrueDeletesRemoveIt() {
		// C carries nid 9, so it is removed by TrueDeleteEventByNid rather than by id.
		Event flagged = store("A", day(1), day(1), 0), gone = store("B", day(1), day(1), 0);
		store("C", day(1), day(1), 9);
		Event kept = store("D", day(1), day(1), 0);
		ds.deleteEvent(flagged.getId());
		assertEquals(asList(flagged.getId()), ids(ds.getEventsToDelete()));
		ds.TrueDeleteEvent(gone.getId());
		ds.TrueDeleteEventByNid(9);
		// The flagged event still shows in getAllEvents; the truly deleted ones do not.
		assertEquals(asList(flagged.getId(), kept.getId()), ids(ds.getAllEvents()));
		// The agenda drops the flagged event, and D appears twice, once per daily occurrence.
		assertEquals(asList(kept.getId(), kept.getId()), ids(ds.getAgenda()));
	}

	@Test
	public void upgradeStartsBothTablesAfresh() {
		store("A", day(1), day(1), 0);
		MySQLiteHelper helper = new MySQLiteHelper(RuntimeEnvironment.getApplication());
		// Upgrading from version 1 to 2 rebuilds the tables, and the data source still queries
		// them afterward.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertEquals(0, ds.getAllEvents().size() + ds.getAgenda().size());
	}
}
