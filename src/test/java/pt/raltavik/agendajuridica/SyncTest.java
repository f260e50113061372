/*
 * Drives MainActivity's refresh menu item against StubServer and then checks the local event rows
 * and preferences. start stores the given credentials before building the activity, refresh taps
 * the menu item and blocks until the progress view is gone, and post sends events straight to the
 * server as another client would. Each test seeds rows through TestData, refreshes and reads the
 * database back through an EventsDataSource that is opened and closed around every read.
 */
package pt.raltavik.agendajuridica;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.EventsDataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The refresh chain (ajapi_del_events, ajapi_set_events, ajapi_last_edited) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * JUnit makes a new instance for each test and Robolectric a new application, so these fields
	 * never carry state between tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final EventsDataSource db = new EventsDataSource(app);

	private MainActivity start(String credentials) {
		prefs.edit().putString("base64EncodedCredentials", credentials).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling lets start-up work on the main looper finish before any refresh is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps refresh and waits until the chain hides its progress indicator again. */
	private void refresh(MainActivity activity) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.refresh);
		View progress = activity.findViewById(R.id.progress);
		// The progress view must be visible right after the click, otherwise the wait below could
		// return at once before the chain had begun.
		assertEquals(View.VISIBLE, progress.getVisibility());
		// waitFor polls every 20 ms for up to 20 seconds, idling the main looper so results from
		// background threads are delivered.
		StubServer.waitFor(() -> progress.getVisibility() == View.GONE);
	}

	private Event event(String title) {
		// All seeded events share one day and one hour, so dayTitles sees every one of them.
		return TestData.event(app, title, "2026-12-20T10:00:00+0000", "2026-12-20T11:00:00+0000");
	}

	private Map<Long, Event> rows() {
		db.open();
		Map<Long, Event> rows = new HashMap<Long, Event>();
		// Rows are keyed by local row id, so tests can look up the id that TestData returned.
		for (Event e : db.getAllEvents()) rows.put(e.getId(), e);
		db.close();
		return rows;
	}

	private ArrayList<String> dayTitles() {
		db.open();
		ArrayList<String> titles = new ArrayList<String>();
		for (Event e : db.getDayEvents("2026-12-20")) titles.add(e.getTitle());
		db.close();
		return titles;
	}

	/** Another device's request: the events as this app sends them. */
	private static void post(String path, JSONObject... events) throws Exception {
		// The base URL comes from the property that the StubServer constructor set, with the API
		// path appended.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("agendajuridica.server") + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", StubServer.credentials(StubServer.USER, StubServer.PASSWORD));
		// The body is a single form field, events, whose value is the URL-encoded JSON object
		// holding the events array.
		String body = "events=" + URLEncoder.encode(new JSONObject().put("events", new JSONArray(Arrays.asList(events))).toString(), "UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		// Anything other than 200 fails the test, and closing the input stream completes the
		// exchange.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	public void refreshSendsLocalEventAndStoresItsNid() throws Exception {
		try (StubServer server = new StubServer()) {
			Event e = event("Audiencia");
			MainActivity activity = start(StubServer.credentials(StubServer.USER, StubServer.PASSWORD));
			refresh(activity);

			Event synced = rows().get(e.getId());
			// A positive nid means the server assigned the event an id, and the cleared edited
			// flag together with an empty sync list shows nothing is left to send.
			assertTrue(synced.getNid() > 0);
			assertFalse(synced.getEdited());
			db.open();
			assertTrue(db.getEventsToSync().isEmpty());
			db.close();
			String mark = prefs.getString("lastSyncTimeStamp", null);
			assertNotNull(mark);

			// An edit the app cannot read (no location) keeps the mark, so it is asked for again.
			Thread.sleep(1100);
			// The sleep of just over a second puts this edit's whole-second stamp after the mark,
			// and the object holds only a title and an urgent flag.
			post("ajapi_set_events", new JSONObject().put("title", "Sem local").put("urgent", false));
			refresh(activity);
			assertEquals(mark, prefs.getString("lastSyncTimeStamp", null));
			// No dialog appears, so the unreadable edit is not reported as an error.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void refreshAppliesServerChangesAndLocalDeletions() throws Exception {
		try (StubServer server = new StubServer()) {
			// A is edited on the server, B is deleted there, C is deleted locally, and D is
			// deleted locally but edited on the server after its first sync.
			Event changed = event("A"), removed = event("B"), deleted = event("C"), conflict = event("D");
			MainActivity activity = start(StubServer.credentials(StubServer.USER, StubServer.PASSWORD));
			refresh(activity);
			Map<Long, Event> synced = rows();

			// The server's edit stamps have whole seconds: D's edit there must be newer than its first sync.
			Thread.sleep(1100);
			// Each object comes from the synced row, so it carries the row's nid and the server
			// changes that event; A also gets an empty alert type list.
			post("ajapi_set_events", synced.get(changed.getId()).getJSONObject().put("title", "A2")
							.put("alerts", new JSONObject().put("type", new JSONArray())),
					synced.get(conflict.getId()).getJSONObject().put("title", "D2"));
			post("ajapi_del_events", synced.get(removed.getId()).getJSONObject());
			db.open();
			db.deleteEvent(deleted.getId());
			db.deleteEvent(conflict.getId());
			db.close();
			refresh(activity);

			Map<Long, Event> now = rows();
			// Only A and D remain: B and C are gone, while D's newer server edit brings it back
			// with the server title.
			assertEquals(2, now.size());
			Event a = now.get(changed.getId()), d = now.get(conflict.getId());
			assertEquals("A2", a.getTitle());
			// The unchanged nid shows A was updated in place, not stored as a new row.
			assertEquals(synced.get(changed.getId()).getNid(), a.getNid());
			assertFalse(a.getEdited() || a.getDeleted());
			assertEquals("D2", d.getTitle());
			assertFalse(d.getEdited() || d.getDeleted());
			// The day query returns exactly two titles, both from the server's edits.
			assertEquals(2, dayTitles().size());
			assertTrue(dayTitles().containsAll(Arrays.asList("A2", "D2")));
		}
	}

	@Test
	public void refreshStoresEventsThatOnlyTheServerHolds() throws Exception {
		try (StubServer server = new StubServer()) {
			// Unlike the unreadable edit, these events carry a location object, timestamps, color,
			// state and repetition.
			JSONObject location = new JSONObject().put("latitude", "").put("longitude", "").put("coords", false).put("name", "");
			for (String title : Arrays.asList("Audiencia", "Prazo"))
				post("ajapi_set_events", new JSONObject().put("title", title).put("urgent", false).put("color", "#16A765")
						.put("state", "aberto").put("start_timestamp", "2026-12-20T09:30:00+0000").put("end_timestamp", "2026-12-20T10:30:00+0000")
						.put("location", location).put("repetition", new JSONObject().put("rrule", "")));
			MainActivity activity = start(StubServer.credentials(StubServer.USER, StubServer.PASSWORD));
			refresh(activity);
			// A second refresh must not store the server's events again; the count of two below
			// checks this.
			refresh(activity);

			ArrayList<Integer> nids = new ArrayList<Integer>();
			for (Event e : rows().values()) {
				nids.add(e.getNid());
				assertFalse(e.getEdited() || e.getDeleted());
			}
			assertEquals(2, nids.size());
			// The nids are exactly 1 and 2, so each stored row matches one server event.
			assertTrue(nids.containsAll(Arrays.asList(1, 2)));
			assertTrue(dayTitles().containsAll(Arrays.asList("Audiencia", "Prazo")));
		}
	}

	@Test
	public void refreshOfflineShowsToastAndSessionExpiredWipesAll() throws Exception {
		try (StubServer server = new StubServer()) {
			event("Audiencia");
			// The wrong password makes the server reject any request.
			MainActivity activity = start(StubServer.credentials(StubServer.USER, "errada"));
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo online = cm.getActiveNetworkInfo();
			// A null active network makes the app see itself as offline, and the saved info is
			// restored later.
			shadowOf(cm).setActiveNetworkInfo(null);
			shadowOf(activity).clickMenuItem(R.id.refresh);
			// The toast is already shown when the click returns.
			assertEquals(app.getString(R.string.NetworkUnavaiable), ShadowToast.getTextOfLatestToast());
			// Sleeping and idling give any request sent in the background time to come back before
			// the dialog check.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			// Anything sent would have met the server's code 2 and the dialog.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			shadowOf(cm).setActiveNetworkInfo(online);
			shadowOf(activity).clickMenuItem(R.id.refresh);
			// Once the network is back, the rejected credentials bring up the Session_expired
			// dialog.
			StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.Session_expired), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Confirming clears every preference, deletes the database file and finishes the
			// activity.
			assertTrue(prefs.getAll().isEmpty());
			assertFalse(app.getDatabasePath("agendajuridica.db").exists());
			assertTrue(activity.isFinishing());
		}
	}
}
