package pt.raltavik.agendajuridica;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;

import pt.raltavik.agendajuridica.database.Event;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** Event.calcDates: the occurrences the editor stores, term days and repetition rules. */
public class EventTest {

	private static ArrayList<LocalDate> dates(String... d) {
		ArrayList<LocalDate> l = new ArrayList<>();
		for (String s : d) l.add(new LocalDate(s));
		return l;
	}

	/** Occurrences as "start#end" without seconds and offset, e.g. "2026-12-21T10:00#2026-12-21T11:00". */
	private static List<String> calc(String start, String end, String rrule, int term, boolean urgent,
			ArrayList<LocalDate> holidays, ArrayList<LocalDate> vacation) {
		Event e = new Event(holidays, vacation);
		e.setStartTimestamp(start + ":00+0000");
		e.setEndTimestamp(end + ":00+0000");
		e.setRRule(rrule);
		e.setTermDays(term);
		e.setUrgent(urgent);
		List<String> out = new ArrayList<>();
		for (String s : e.calcDates()) out.add(s.replace(":00+0000", ""));
		return out;
	}

	private static List<String> rule(String rrule) { // from Wednesday 2026-12-16
		List<String> out = new ArrayList<>();
		for (String s : calc("2026-12-16T10:00", "2026-12-16T11:00", rrule, 0, false, dates(), dates()))
			out.add(s.substring(0, 10));
		return out;
	}

	@Test
	public void termDaysMovePastWeekendsHolidaysAndJudicialVacations() {
		// 2 days from Friday 18 end on Sunday: Monday
		assertEquals(asList("2026-12-21T10:00#2026-12-21T11:00"),
				calc("2026-12-18T10:00", "2026-12-18T11:00", "", 2, false, dates(), dates()));
		// 1 day from Monday 14 ends on the holiday 15: the 16th
		assertEquals(asList("2026-12-16T10:00#2026-12-16T11:00"),
				calc("2026-12-14T10:00", "2026-12-14T11:00", "", 1, false, dates("2026-12-15"), dates()));
		// 3 days from Monday 14 with vacation days 15 and 16: 17, 18, 19 (Saturday), so Monday 21
		assertEquals(asList("2026-12-21T10:00#2026-12-21T11:00"),
				calc("2026-12-14T10:00", "2026-12-14T11:00", "", 3, false, dates(), dates("2026-12-15", "2026-12-16")));
		// urgent: vacation days count
		assertEquals(asList("2026-12-17T10:00#2026-12-17T11:00"),
				calc("2026-12-14T10:00", "2026-12-14T11:00", "", 3, true, dates(), dates("2026-12-15", "2026-12-16")));
	}

	@Test
	public void countGivesCountOccurrencesOnTheRuleDays() {
		assertEquals(asList("2026-12-16", "2026-12-23", "2026-12-30"), rule("FREQ=WEEKLY;INTERVAL=1;BYDAY=WE;COUNT=3;WKST=SU"));
		// the start (a Wednesday) is no Monday, so it is not an occurrence
		assertEquals(asList("2026-12-21", "2026-12-28", "2027-01-04"), rule("FREQ=WEEKLY;INTERVAL=1;BYDAY=MO;COUNT=3;WKST=SU"));
	}

	@Test
	public void untilGivesTheRuleDaysUpToUntil() {
		assertEquals(asList("2026-12-21", "2026-12-28"), rule("FREQ=WEEKLY;INTERVAL=1;BYDAY=MO;UNTIL=20261230T235959Z;WKST=SU"));
		// the start (a Wednesday) is a rule day, so it is the first occurrence
		assertEquals(asList("2026-12-16", "2026-12-23", "2026-12-30"), rule("FREQ=WEEKLY;INTERVAL=1;BYDAY=WE;UNTIL=20261230T235959Z;WKST=SU"));
	}

	@Test
	public void anEventOverNewYearEndsInTheNextYear() {
		assertEquals(asList("2026-12-31T22:00#2027-01-01T01:00"),
				calc("2026-12-31T22:00", "2027-01-01T01:00", "", 0, false, dates(), dates()));
	}
}
