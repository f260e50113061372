/*
 * Stores events for 2026-12-16 and nearby days through TestData. It then asks MockEventResource
 * and MyMockEventResource for that Julian day, one day long, and checks the titles, ids, all-day
 * flags, start and end days, and minute values of the library events they return. A last test
 * checks that fromJulian turns a Julian day back into its date.
 */
package pt.raltavik.agendajuridica;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.code.yadview.Event;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.raltavik.agendajuridica.database.EventsDataSource;

/** A day's stored events as the day-view library's events, in start order. */
@RunWith(RobolectricTestRunner.class)
public class MockEventResourceTest {

	/**
	 * Adds the epoch day to 2440588, the Julian day number of 1970-01-01, which gives the Julian
	 * day the event resources take.
	 */
	private static int julian(String date) {
		return (int) (2440588 + LocalDate.parse(date).toEpochDay());
	}

	@Test
	public void givesTheDaysEventsInStartOrder() {
		Context c = RuntimeEnvironment.getApplication();
		String d = "2026-12-16";
		long late = TestData.event(c, "Tarde", d + "T15:00:00+0000", d + "T16:00:00+0000").getId();
		long half = TestData.event(c, "Meia", d + "T10:30:00+0000", d + "T11:00:00+0000").getId();
		long ten = TestData.event(c, "Dez", d + "T10:00:00+0000", d + "T10:20:00+0000").getId();
		long allDay = TestData.event(c, "Prazo", d + "T00:00:00+0000", d + "T00:00:00+0000").getId();
		TestData.event(c, "Amanha", "2026-12-17T09:00:00+0000", "2026-12-17T10:00:00+0000");

		// The all-day event comes first and the others follow by start time, not by insert order.
		// The event on the 17th is left out.
		List<Event> events = new MockEventResource(c).get(julian(d), 1, null);
		String got = "";
		for (Event e : events) {
			got += e.getTitle() + "/" + e.getId() + "/" + e.isAllDay() + " ";
			assertEquals(julian(d), e.getStartDay());
			assertEquals(julian(d), e.getEndDay());
		}
		assertEquals("Prazo/" + allDay + "/true Dez/" + ten + "/false Meia/" + half + "/false Tarde/" + late
				+ "/false ", got);
	}

	/** Minutes of the day less one; an event that crosses a bound of the day starts or ends a day beyond it. */
	@Test
	public void myMockEventResourceGivesMinutesAndSpansTheDayBounds() {
		Context c = RuntimeEnvironment.getApplication();
		TestData.event(c, "Tarde", "2026-12-16T23:00:00+0000", "2026-12-17T02:00:00+0000");
		TestData.event(c, "Meia", "2026-12-16T09:30:00+0000", "2026-12-16T11:45:00+0000");
		TestData.event(c, "Noite", "2026-12-15T22:00:00+0000", "2026-12-16T01:15:00+0000");
		// Meia starts at 09:30, 570 minutes into the day, less one gives 569. Its end at 11:45 is
		// 705, giving 704.
		int j = julian("2026-12-16");
		String got = "";
		for (Event e : new MyMockEventResource(new EventsDataSource(c), Calendar.getInstance()).get(j, 1, null))
			got += e.getTitle() + " " + (e.getStartDay() - j) + "/" + e.getStartTime() + " " + (e.getEndDay() - j) + "/"
					+ e.getEndTime() + ", ";
		assertEquals("Noite -1/-1 0/74, Meia 0/569 0/704, Tarde 0/1379 1/1438, ", got);
	}

	@Test
	public void fromJulianGivesTheDate() {
		// Covers a leap day and a year boundary.
		for (String date : new String[] { "2026-12-16", "2028-02-29", "2027-01-01" })
			assertEquals(date, MockEventResource.fromJulian(julian(date)).format("%Y-%m-%d"));
	}
}
