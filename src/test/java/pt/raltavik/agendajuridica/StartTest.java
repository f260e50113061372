/*
 * Tests the sign-in screen of a fresh install, the direct start when credentials are stored, and
 * menu switching between agenda and contacts. The static helpers are shared with other tests:
 * storeCredentials writes the credentials preference, startSignedIn writes it and builds the
 * activity, and assertAgenda checks the agenda state.
 */
package pt.raltavik.agendajuridica;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.raltavik.agendajuridica.fragments.CalendarFragment;
import pt.raltavik.agendajuridica.fragments.ContactsFragment;

/** Sign-in on a new install, then the agenda with its tabs; the menu switches screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static void assertAgenda(MainActivity a) {
		// Fragment transactions run on the main looper, so it is idled before the fragment manager
		// is queried.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CalendarFragment);
		// The agenda shows two action-bar tabs in tab navigation mode, with My_Agenda as the
		// title.
		assertEquals(2, a.getSupportActionBar().getTabCount());
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, a.getSupportActionBar().getNavigationMode());
		assertEquals(a.getString(R.string.My_Agenda), a.getTitle().toString());
	}

	static MainActivity startSignedIn() {
		storeCredentials();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void storeCredentials() {
		// The value is "Basic " plus the Base64 of user:password without line breaks, built by
		// StubServer.credentials.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("base64EncodedCredentials", StubServer.credentials("u", "p")).commit();
	}

	@Test
	public void newInstallSignsInThenShowsAgenda() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before sign-in there is no container view, only the sign-in form.
		assertNull(a.findViewById(R.id.container));
		((EditText) a.findViewById(R.id.username)).setText("ana");
		((EditText) a.findViewById(R.id.password)).setText("p:ss");
		a.findViewById(R.id.signIn).performClick();
		assertEquals("Basic YW5hOnA6c3M=", PreferenceManager.getDefaultSharedPreferences(a)
				.getString("base64EncodedCredentials", null));
		// The sign-in button is gone once the agenda layout replaces the form.
		assertNull(a.findViewById(R.id.signIn));
		assertAgenda(a);
	}

	@Test
	public void storedCredentialsGoStraightToAgenda() {
		MainActivity a = startSignedIn();
		assertNull(a.findViewById(R.id.signIn));
		assertAgenda(a);
	}

	@Test
	public void menuSwitchesToContactsAndBack() throws Exception {
		try (StubServer server = new StubServer()) {
			MainActivity a = startSignedIn();
			// clickMenuItem fires the selection directly, and idling applies the fragment switch
			// before the assertions.
			shadowOf(a).clickMenuItem(R.id.show_contacts);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactsFragment);
			// Contacts uses standard navigation, so the agenda tabs are not shown there.
			assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, a.getSupportActionBar().getNavigationMode());
			shadowOf(a).clickMenuItem(R.id.show_agenda);
			assertAgenda(a);
		}
	}
}
