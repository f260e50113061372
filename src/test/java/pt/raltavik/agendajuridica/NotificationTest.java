/*
 * Checks that opening the month screen posts notifications only for today's events whose alert
 * list includes popup, that each notification opens just its own event, and that reopening the
 * screen on the same day posts none again. Four events are seeded: a popup event today, an
 * email-only event today, an all-day event today with both alerts, and a popup event tomorrow.
 * Stored credentials let MainActivity skip sign-in, and the posted notifications are then read
 * through Robolectric's notification manager shadow.
 */
package pt.raltavik.agendajuridica;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import pt.raltavik.agendajuridica.tools.CalendarAdapter;

/** Once a day, the month screen posts one notification per event of today with a popup alert. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Test
	public void postsPopupEventsOfTodayOncePerDay() {
		Context c = RuntimeEnvironment.getApplication();
		// Joda parses the current date as an ISO day, and tomorrow is that day plus one, so the
		// last event falls outside today.
		String today = CalendarAdapter.getCurrentDate(), tomorrow = new LocalDate(today).plusDays(1).toString();
		long popup = TestData.event(c, "Popup", today + "T09:00:00+0000", today + "T10:00:00+0000", "", "popup", 0, false, 0).getId();
		TestData.event(c, "Email", today + "T11:00:00+0000", today + "T12:00:00+0000", "", "email", 0, false, 0);
		// Alerts are a semicolon-separated list, so this all-day event counts as a popup event
		// because popup is one of its entries.
		long both = TestData.event(c, "Ambos", today + "T00:00:00+0000", today + "T00:00:00+0000", "", "email;popup", 0, false, 0).getId();
		TestData.event(c, "Amanha", tomorrow + "T09:00:00+0000", tomorrow + "T10:00:00+0000", "", "popup", 0, false, 0);
		StartTest.storeCredentials();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MonthCalendarTest.layout(controller.get(), 800);

		NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager nm = shadowOf(manager);
		HashSet<String> titles = new HashSet<String>();
		for (Notification n : nm.getAllNotifications()) {
			// each opens its own event, with no other event's screen behind it
			Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
			// The key joins the title, the number of intents saved in the PendingIntent and the id
			// extra of the last one, so "Popup 1 <id>" means a single intent that carries that
			// event's row id.
			titles.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + opens.length + " "
					+ opens[opens.length - 1].getLongExtra("id", 0));
		}
		assertEquals(new HashSet<String>(Arrays.asList("Popup 1 " + popup, "Ambos 1 " + both)), titles);
		// A set hides duplicates, so the count proves that exactly two notifications were posted.
		assertEquals(2, nm.size());

		manager.cancelAll();
		// Pausing and resuming reruns the screen's start-up on the same day, and cancelAll before
		// it means any notification found afterwards must be newly posted.
		controller.pause().resume();
		MonthCalendarTest.layout(controller.get(), 800);
		assertEquals(0, nm.size());
	}
}
