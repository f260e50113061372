/*
 * Robolectric tests of the agenda list and of an event's details screen. TestData inserts the
 * events, and day() sets their times relative to today, so the results do not depend on the day
 * the tests run. The first test starts MainActivity with stored credentials, finds the
 * AgendaFragment and checks three things: the list shows only upcoming events, a recycled row is
 * reset, and a tap opens the details with the event's id. The second test opens
 * EventDescriptionActivity for several events and compares its label-to-value rows, its icons and
 * the intent sent by the edit menu item.
 */
package pt.raltavik.agendajuridica;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.MySQLiteHelper;
import pt.raltavik.agendajuridica.fragments.AgendaFragment;
import pt.raltavik.agendajuridica.tools.EventsAgendaAdapter;
import pt.raltavik.agendajuridica.tools.Tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The agenda list and an event's details. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Builds "yyyy-MM-ddTHH:mm:00+0000" for the day fromToday days after today. For example,
	 * day(1, "10:00") is tomorrow at 10:00 with a zero offset.
	 */
	static String day(int fromToday, String time) { return LocalDate.now().plusDays(fromToday) + "T" + time + ":00+0000"; }

	@Test
	public void agendaListsUpcomingEventsOnlyAndTapOpensTheDetails() {
		TestData.event(ctx, "Passado", day(-1, "10:00"), day(-1, "11:00"));
		Event next = TestData.event(ctx, "Audiencia", day(1, "10:00"), day(1, "11:00"));
		// MainActivity only checks that credentials are stored, so it skips the login form and
		// shows the agenda straight away.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("base64EncodedCredentials", "Basic eDp5").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EventEditorTest.idle();
		AgendaFragment agenda = null;
		// If several AgendaFragments exist, the last one found is kept. If none exists, agenda
		// stays null and the next line fails.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof AgendaFragment) agenda = (AgendaFragment) f;
		View view = agenda.getView(); // support-v4 may wrap it in a frame
		// The list is either the fragment's view itself or that view's first child.
		ListView list = (ListView) (view instanceof ListView ? view : ((ViewGroup) view).getChildAt(0));
		// Yesterday's event is absent, so the only row is tomorrow's event.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Audiencia", ((TextView) row.findViewById(R.id.title)).getText().toString());

		// a row reused for an event with no colour keeps nothing of the event it showed before
		Event rich = TestData.event(ctx, "Rica", day(3, "10:00"), day(3, "11:00"), "FREQ=DAILY;INTERVAL=1;COUNT=1;WKST=SU", "popup", 0, true, 0);
		Event none = TestData.event(ctx, "Sem cor", day(3, "12:00"), day(3, "13:00"));
		none.setColor("NHANHA");
		EventsAgendaAdapter two = new EventsAgendaAdapter(ctx, new ArrayList<Event>(Arrays.asList(rich, none)), R.layout.agenda_row);
		// Row 0's view is passed as convertView for row 1, so the adapter must clear the location
		// and state and hide all three icons that rich set.
		View reused = two.getView(1, two.getView(0, null, list), list);
		// Joining the five values into one string makes a failure show all of them at once.
		assertEquals("[] [] " + View.GONE + " " + View.GONE + " " + View.GONE, "[" + ((TextView) reused.findViewById(R.id.location)).getText()
				+ "] [" + ((TextView) reused.findViewById(R.id.state)).getText() + "] " + reused.findViewById(R.id.urgent).getVisibility()
				+ " " + reused.findViewById(R.id.repeat).getVisibility() + " " + reused.findViewById(R.id.alarms).getVisibility());

		// The tap goes through the list's click listener, which must send the id of the event in
		// that row.
		list.performItemClick(row, 0, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EventDescriptionActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(next.getId(), started.getLongExtra("id", 0));
	}

	/**
	 * setup runs the activity's lifecycle with the event's id as the "id" extra.
	 */
	private EventDescriptionActivity describe(Event e) {
		EventDescriptionActivity a = Robolectric.buildActivity(EventDescriptionActivity.class,
				new Intent(ctx, EventDescriptionActivity.class).putExtra("id", e.getId())).setup().get();
		EventEditorTest.idle();
		return a;
	}

	/**
	 * Maps each child row's label to its value in child order. Map equality ignores that order, so
	 * the order is checked only where keySet().toString() is compared.
	 */
	private static Map<String, String> rows(EventDescriptionActivity a) {
		Map<String, String> m = new LinkedHashMap<>();
		ViewGroup g = (ViewGroup) a.findViewById(R.id.ContactFieldWrapper);
		for (int i = 0; i < g.getChildCount(); i++)
			m.put(((TextView) g.getChildAt(i).findViewById(R.id.textView1_field_label)).getText().toString(),
					((TextView) g.getChildAt(i).findViewById(R.id.textView2_field_value)).getText().toString());
		return m;
	}

	private static String icons(EventDescriptionActivity a) {
		return a.findViewById(R.id.urgent).getVisibility() + " " + a.findViewById(R.id.repeat).getVisibility() + " "
				+ a.findViewById(R.id.alarms).getVisibility();
	}

	@Test
	public void detailsShowRowsAndIconsAndTheMenuOpensTheEditor() {
		String start = day(1, "10:00"), end = day(1, "11:30");
		Event e = TestData.event(ctx, "Audiencia", start, end, "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;COUNT=4;WKST=SU",
				"popup;bip", 3, true, 0);
		EventDescriptionActivity a = describe(e);
		Map<String, String> expected = new LinkedHashMap<>();
		// The expected dates use the same printDate call, so the test does not hard-code a date
		// format.
		expected.put("Início", Tools.printDate(start, false, false, ctx));
		expected.put("Fim", Tools.printDate(end, false, false, ctx));
		expected.put("Descrição", "descricao");
		expected.put("Local", "Tribunal");
		expected.put("Prazo", "3 dias (Urgente)");
		expected.put("Repetição", "Semanalmente");
		expected.put("Frequência", "2 semanas");
		expected.put("Até", "4 ocorrências");
		expected.put("Dias", "Segunda-feira e Quarta-feira.");
		expected.put("Alertas", "popup e bip.");
		assertEquals(expected, rows(a));
		assertEquals("ABERTO", ((TextView) a.findViewById(R.id.textState)).getText().toString());
		assertEquals(View.VISIBLE + " " + View.VISIBLE + " " + View.VISIBLE, icons(a));

		shadowOf(a).clickMenuItem(R.id.edit_event);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(EventActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(e.getId(), started.getLongExtra("id", 0));

		Event plain = TestData.event(ctx, "Reuniao", day(2, "00:00"), day(2, "00:00"));
		EventDescriptionActivity b = describe(plain);
		assertEquals("[Todo o dia, Descrição, Local]", rows(b).keySet().toString());
		assertEquals(View.GONE + " " + View.GONE + " " + View.GONE, icons(b));

		Event open = TestData.event(ctx, "Prazo", start, end, "FREQ=MONTHLY;INTERVAL=2;COUNT=3;WKST=SU", "", 0, false, 0);
		// Writes the text 'null' straight into the stored end, so the screen must drop the Fim
		// row. With no alarms and no BYDAY list, the Alertas and Dias rows go too.
		new MySQLiteHelper(ctx).getWritableDatabase().execSQL("update events set end_timestamp = 'null' where _id = " + open.getId());
		Map<String, String> c = rows(describe(open));
		assertEquals("[Início, Descrição, Local, Repetição, Frequência, Até]", c.keySet().toString());
		// INTERVAL=2 with FREQ=MONTHLY is shown as "2 meses".
		assertEquals("2 meses", c.get("Frequência"));
	}
}
