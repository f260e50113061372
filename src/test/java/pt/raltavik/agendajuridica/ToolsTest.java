/*
 * Checks Tools date helpers: an event is all-day only when start equals end at midnight, and
 * printDate gives the same text for the dashed offset form and the compact UTC form, showing the
 * time only for events that are not all-day.
 */
package pt.raltavik.agendajuridica;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.raltavik.agendajuridica.tools.Tools;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void allDayIsEqualStartAndEndAtMidnight() {
		assertTrue(Tools.isAllDay("2026-12-16T00:00:00+0000", "2026-12-16T00:00:00+0000"));
		assertFalse(Tools.isAllDay("2026-12-16T10:00:00+0000", "2026-12-16T10:00:00+0000"));
		assertFalse(Tools.isAllDay("2026-12-16T00:00:00+0000", "2026-12-17T00:00:00+0000"));
	}

	@Test
	public void printDateReadsBothTimestampForms() {
		Context ctx = RuntimeEnvironment.getApplication();
		for (boolean allDay : new boolean[] { false, true }) {
			String dashed = Tools.printDate("2026-12-16T09:45:00+0000", allDay, false, ctx);
			assertEquals(dashed, Tools.printDate("20261216T094500Z", allDay, false, ctx));
			// The printed text is the failure message, and allDay differs from containing "9:45"
			// exactly when the time appears only on events that are not all-day.
			assertTrue(dashed, dashed.contains("2026") && dashed.contains("16") && allDay != dashed.contains("9:45"));
		}
	}
}
