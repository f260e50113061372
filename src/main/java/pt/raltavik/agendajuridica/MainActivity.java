package pt.raltavik.agendajuridica;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import pt.raltavik.agendajuridica.fragments.CalendarFragment;
import pt.raltavik.agendajuridica.fragments.ContactsFragment;

/**
 * The launcher. Without stored credentials it first asks for user name and password; then it
 * shows the agenda (CalendarFragment) or the contacts (ContactsFragment), chosen from the menu.
 */
public class MainActivity extends SherlockFragmentActivity {

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (prefs.getString("base64EncodedCredentials", null) != null) {
			setContentView(R.layout.activity_main);
			if (savedInstanceState == null) show(new CalendarFragment());
			return;
		}
		setContentView(R.layout.login);
		findViewById(R.id.signIn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = ((EditText) findViewById(R.id.username)).getText().toString();
				String password = ((EditText) findViewById(R.id.password)).getText().toString();
				// Sent unchanged as the Authorization header, so the scheme goes with it.
				prefs.edit().putString("base64EncodedCredentials", "Basic "
						+ Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP)).commit();
				setContentView(R.layout.activity_main);
				show(new CalendarFragment());
			}
		});
	}

	/**
	 * Replaces whatever is shown. The agenda's pages live in this activity's fragment manager
	 * too, so every fragment goes, not only the container's.
	 */
	private void show(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (fm.getFragments() != null)
			for (Fragment f : fm.getFragments()) if (f != null) ft.remove(f);
		ft.add(R.id.container, fragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.show_agenda:
			show(new CalendarFragment());
			return true;
		case R.id.show_contacts:
			// The contacts start at the top of the tree.
			((MyApplication) getApplication()).parentClear();
			show(new ContactsFragment());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
		if (f instanceof ContactsFragment && ((ContactsFragment) f).goCanBack())
			((ContactsFragment) f).goBack();
		else
			super.onBackPressed();
	}
}
