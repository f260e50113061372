/*
 * Robolectric tests that drive the contact tree through MainActivity against a StubServer that
 * each test opens and closes in try-with-resources. open() stores the server's credentials, picks
 * the contacts item from the menu and waits for the three top groups. Loading is asynchronous, so
 * every step that changes the list is followed by shows(), which waits until the adapter has the
 * expected class and row count. The tests then tap rows, search and press Back, checking the rows,
 * the search field, the side bar and the contact screen.
 */
package pt.raltavik.agendajuridica;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.raltavik.agendajuridica.fragments.ContactsFragment;
import pt.raltavik.agendajuridica.tools.ContactAdapter;
import pt.raltavik.agendajuridica.tools.ContactGroupAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The contact tree from the server stand-in, opened from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private MainActivity activity;

	private void open() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(
				"base64EncodedCredentials", StubServer.credentials(StubServer.USER, StubServer.PASSWORD)).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.show_contacts);
		shadowOf(Looper.getMainLooper()).idle();
		// The top level holds three groups.
		shows(ContactGroupAdapter.class, 3);
	}

	private ListView list() {
		// The fragment is looked up anew on each call, so the current list is read after every
		// swap of level or adapter.
		return ((ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
	}

	private void shows(Class<?> adapter, int count) throws Exception {
		// The condition calls list() each time it is checked, so it follows the list the fragment
		// shows at that moment.
		StubServer.waitFor(() -> adapter.isInstance(list().getAdapter()) && list().getAdapter().getCount() == count);
	}

	/** A user's tap on a row. */
	private void tap(int position) {
		ListView l = list();
		// Builds the row and passes its position and item id, so onItemClick gets the same
		// arguments as a real tap.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getItemIdAtPosition(position));
	}

	private View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void search(String text) {
		((EditText) activity.findViewById(R.id.editTextSearch)).setText(text);
		activity.findViewById(R.id.imageButtonSearch).performClick();
	}

	@Test
	public void browseSearchOpenContactAndGoBack() throws Exception {
		try (StubServer server = new StubServer()) {
			open();
			// While groups are shown the search field is hidden. It appears once a contact list is
			// shown (see below).
			assertEquals(View.INVISIBLE, visibility(R.id.editTextSearch));
			tap(0); // Advogados
			shows(ContactGroupAdapter.class, 2);
			tap(0); // Lisboa: two pages
			// The 13 contacts come from two server pages merged into one list.
			shows(ContactAdapter.class, 13);
			// Each contact has a different initial, so every row shows a header, and the header
			// text is a space followed by the letter.
			String letters = "ABCDEFGHIJLMN"; // accents folded: Álvaro first, Inês under I
			for (int i = 0; i < 13; i++) {
				TextView section = (TextView) row(i).findViewById(R.id.textView_Section);
				assertEquals(View.VISIBLE, section.getVisibility());
				assertEquals(" " + letters.charAt(i), section.getText().toString());
			}
			assertEquals(View.VISIBLE, visibility(R.id.editTextSearch));
			assertEquals(View.VISIBLE, visibility(R.id.sideBar));

			search("Reis");
			shows(ContactAdapter.class, 1);
			tap(0);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());
			// The contact screen gets the tapped contact's nid.
			assertEquals(103L, intent.getLongExtra("nid", 0));
			ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
			assertEquals("Carlos Vasconcelos Reis", ((TextView) contact.findViewById(R.id.textView_nome)).getText().toString());
			// name 2, site, phone, fax, address, postal code, coordinates; no e-mail, no notes
			assertEquals(7, ((LinearLayout) contact.findViewById(R.id.ContactFieldWrapper)).getChildCount());

			// Back while contacts are shown goes up one level. Each Back goes up once more until
			// the top, where it finishes the activity.
			activity.onBackPressed();
			shows(ContactGroupAdapter.class, 2);
			assertEquals(View.INVISIBLE, visibility(R.id.editTextSearch));
			// The side bar is hidden again along with the search field.
			assertEquals(View.INVISIBLE, visibility(R.id.sideBar));
			activity.onBackPressed();
			shows(ContactGroupAdapter.class, 3);
			activity.onBackPressed(); // at the top: Back leaves
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void sameInitialSharesOneHeaderAndSearchKeepsSpaces() throws Exception {
		try (StubServer server = new StubServer()) {
			open();
			tap(1); // Tribunais: a leaf at the top, both contacts under J
			shows(ContactAdapter.class, 2);
			// Only the first row of a letter shows the header, and the next row with the same
			// initial hides it.
			assertEquals(View.VISIBLE, row(0).findViewById(R.id.textView_Section).getVisibility());
			assertEquals(View.GONE, row(1).findViewById(R.id.textView_Section).getVisibility());
			// The search text contains a space and still matches the one contact whose name holds
			// that phrase.
			search("do Trabalho");
			shows(ContactAdapter.class, 1);
			assertEquals("Juízo do Trabalho de Ribeira Alta", ((ContactAdapter) list().getAdapter()).getItem(0).getNome1());
		}
	}
}
