/*
 * Shows a drill-down browser of contact groups and contacts loaded from a JSON API.
 * onActivityCreated loads the root level. Tapping a group pushes its tid onto the application's
 * parent stack and loads that level. Tapping a contact opens ContactActivity with the contact's
 * fields as extras. Every response reaches the shared command callback, which fills the static
 * contactGroups and contacts lists, follows paging while the response says "more", and switches
 * the list between a group adapter and a contact adapter. goBack pops the stack and reloads the
 * parent, and doSearch reloads the current tid filtered by the typed text.
 */
package pt.raltavik.agendajuridica.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.raltavik.agendajuridica.ContactActivity;
import pt.raltavik.agendajuridica.MyApplication;
import pt.raltavik.agendajuridica.R;
import pt.raltavik.agendajuridica.api.GetRequest;
import pt.raltavik.agendajuridica.api.ResponseCommand;
import pt.raltavik.agendajuridica.api.ResponseCommand.ERROR_TYPE;
import pt.raltavik.agendajuridica.database.Contact;
import pt.raltavik.agendajuridica.database.ContactGroup;
import pt.raltavik.agendajuridica.tools.ContactAdapter;
import pt.raltavik.agendajuridica.tools.ContactGroupAdapter;
import pt.raltavik.agendajuridica.tools.SideBar;

public class ContactsFragment extends SherlockListFragment {

	ContactAdapter mContactAdapter;
	ContactGroupAdapter mContactGroupAdapter;
	ActionBar mActionBar;
	private MyApplication app;
	/**
	 * Holds the most recent request; goBack and doSearch cancel it before starting another, and
	 * each new request replaces it.
	 */
	private AsyncTask<Object, Void, ERROR_TYPE> refreshTask = null;
	String base64EncodedCredentials;
	/**
	 * Static, so both lists are shared by every instance; onCreate replaces them with new empty
	 * lists, the callback appends to them, and the adapters are built over these same list
	 * objects.
	 */
	static ArrayList<Contact> contacts = null;
	static ArrayList<ContactGroup> contactGroups = null;
	private String searchString;
	/**
	 * The group level currently shown, used in paging and search URLs; it is 0 until a group is
	 * tapped or goBack sets it.
	 */
	private long tid;
	boolean listingContacts = false;
	private SideBar indexBar;
	/**
	 * First letters of the loaded contacts, handed to the side bar; goBack and doSearch start a
	 * fresh list before reloading.
	 */
	private ArrayList<String> validLetters;
	private View progressBar;
	private EditText searchField;
	private ImageButton searchImage;
	/**
	 * Saved in onViewCreated so the contact view can restore the divider that the group view
	 * removes.
	 */
	private int originalDividerHeight;
	private Drawable originalDivider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.app = (MyApplication) this.getActivity().getApplication();
		
		this.mActionBar = this.getSherlockActivity().getSupportActionBar();	
		
		super.onCreate(savedInstanceState);
		contacts = new ArrayList<Contact>();	
		contactGroups = new ArrayList<ContactGroup>();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.getListView().setVerticalScrollBarEnabled(false);
		this.getListView().setHorizontalScrollBarEnabled(false);
		
		
		this.originalDivider = this.getListView().getDivider();
		this.originalDividerHeight = this.getListView().getDividerHeight();

		this.progressBar = this.getActivity().findViewById(R.id.progressBar);
		
		this.indexBar = (SideBar) this.getActivity().findViewById(R.id.sideBar);
		// The side bar starts with no letters and stays hidden until a contact level is shown.
		this.indexBar.setListView(this.getListView(), new ArrayList<String>());
		this.validLetters = new ArrayList<String>();
		this.indexBar.setVisibility(View.INVISIBLE);
				
		// events on search layer
		searchField = (EditText) getActivity().findViewById(R.id.editTextSearch);
		searchImage = (ImageButton) getActivity().findViewById(R.id.imageButtonSearch);	
		
        searchField.setImeActionLabel("Custom text",EditorInfo.IME_ACTION_SEARCH);	        
        searchString = "";        
        // The search controls are likewise hidden until contacts are listed.
        searchField.setVisibility(View.INVISIBLE);
        searchImage.setVisibility(View.INVISIBLE);
        searchImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field text is copied into searchString first because doSearch builds its URL
				// from searchString, not from the field.
				searchString = searchField.getText().toString();
				doSearch();
				
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getSherlockActivity());
		// Stays null when no credentials are stored; the value is passed to every request this
		// fragment makes.
		this.base64EncodedCredentials = prefs.getString(
				"base64EncodedCredentials", null);
		
		this.mActionBar
			.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			
		// Shown here and hidden by the callback when any response or error arrives.
		this.progressBar.setVisibility(View.VISIBLE);
		this.refreshTask = new GetRequest(this.command,
				this.base64EncodedCredentials, "GET URL").execute("ajapi_contact_tree?start");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contactsFragment = inflater.inflate(
				R.layout.contacts_fragment, null);

				
		
		return contactsFragment;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Groups take precedence: while any are loaded, position indexes the group adapter,
		// otherwise the contact adapter.
		if (contactGroups.size() > 0) {
			this.tid = this.mContactGroupAdapter.getItem(position).getTid();
			// Pushing the tid lets goBack return to this level's parent later.
			this.app.parentAdd(this.tid);
			this.progressBar.setVisibility(View.VISIBLE);
			this.refreshTask = new GetRequest(this.command,
					this.base64EncodedCredentials, "GET URL").execute("ajapi_contact_tree?tid=" + Long.toString(this.tid));
			// Emptied so the response for the new level fills the lists from scratch.
			this.mContactGroupAdapter.clear();
			this.contactGroups.clear();
		}
		else if (contacts.size() > 0) {
			Contact c = mContactAdapter.getItem(position);

			// Each field goes in as a separate extra under its own key, so the contact is not
			// fetched again.
			Intent myIntent = new Intent(getActivity()
					.getApplicationContext(), ContactActivity.class);
			myIntent.putExtra("nid", c.getNid());			
        	myIntent.putExtra("changed", c.getChanged());  
        	myIntent.putExtra("cp3", c.getCp3());
        	myIntent.putExtra("cp4", c.getCp4());
        	myIntent.putExtra("email", c.getEmail());
        	myIntent.putExtra("email2", c.getEmail2());
        	myIntent.putExtra("fax", c.getFax());
        	myIntent.putExtra("gps_n", c.getGps_n());
        	myIntent.putExtra("gps_w", c.getGps_w());
        	myIntent.putExtra("localidade", c.getLocalidade());
        	myIntent.putExtra("morada1", c.getMorada1());
        	myIntent.putExtra("morada2", c.getMorada2());
        	myIntent.putExtra("nome1", c.getNome1());
        	myIntent.putExtra("nome2", c.getNome2());
        	myIntent.putExtra("notas", c.getNotas());
        	myIntent.putExtra("pais", c.getPais());
        	myIntent.putExtra("tel1", c.getTel1()); 
        	myIntent.putExtra("tel2", c.getTel2());
        	myIntent.putExtra("www", c.getWww());
			
        	this.startActivity(myIntent);
		}
		
	}

	/**
	 * One callback serves every request: the root load, group loads, follow-up pages, searches and
	 * back navigation.
	 */
	ResponseCommand command = new ResponseCommand() {

		@Override
		public void onResultReceived(Object... result) {
			if (getSherlockActivity() != null) { // in case we leave the fragment before the async task finishes or is cancelled				
				progressBar.setVisibility(View.GONE);

				try {
					// If result[0] is not valid JSON, or a required key is missing, the
					// JSONException is printed below and the lists keep whatever was appended
					// before the failure.
					JSONObject json_result = new JSONObject(result[0].toString());
		
					// A group response clears the search term, because a new level starts
					// unfiltered.
					if (json_result.has("categories")) {
						searchString = "";
						JSONArray jArray = json_result.getJSONArray("categories"); 
						
						for (int i = 0; i < jArray.length(); i++) {							
							JSONObject element = (JSONObject) jArray.get(i);

							ContactGroup cg = new ContactGroup(
									element.getLong("tid"), 
									element.getString("name"),
									element.getInt("parent2"),
									element.getInt("parent2"),
									element.getInt("parent3"));
							
							contactGroups.add(cg);
						}								
					}
		
					// Each contact field except www is read with getString, so a missing key
					// throws and ends parsing of the rest of the response.
					if (json_result.has("contacts")) {
						listingContacts = true;						
						JSONArray jArray = json_result.getJSONArray("contacts");
		
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject element = (JSONObject) jArray.get(i);
		
							Contact c = new Contact();
							c.setNid(element.getLong("nid"));
							c.setChanged(element.getString("changed"));
							c.setCp3(element.getString("cp3"));
							c.setCp4(element.getString("cp4"));
							c.setEmail(element.getString("email"));
							c.setEmail2(element.getString("email2"));
							c.setFax(element.getString("fax"));
							c.setGps_n(element.getString("gps_n"));
							c.setGps_w(element.getString("gps_w"));
							c.setLocalidade(element.getString("localidade"));
							c.setMorada1(element.getString("morada1"));
							c.setMorada2(element.getString("morada2"));
							c.setNome1(element.getString("nome1"));
							c.setNome2(element.getString("nome2"));
							c.setNotas(element.getString("notas"));
							c.setPais(element.getString("pais"));
							c.setTel1(element.getString("tel1")); 
							c.setTel2(element.getString("tel2"));
							c.setWww(null);
							// www is optional and stays null when the response lacks it.
							if (element.has("www")) c.setWww(element.getString("www"));
							
							// Skips a contact already in the list, as judged by Contact.equals.
							if (!contacts.contains(c)) contacts.add(c);
						}

						
						// While more pages remain, the next one is requested at offset = limit +
						// offset. For example, limit 50 with offset 0 asks for offset 50. Contacts
						// are not cleared, so each page appends; the action bar spinner shows
						// instead of the progress bar.
						if (json_result.getBoolean("more")) {
							if (getSherlockActivity() != null) getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
							
							int offset = json_result.getInt("limit") + json_result.getInt("offset");
							// Uses the tid of the level shown, not a value from the response.
							String url = "ajapi_contact_tree?tid=" + Long.toString(tid) + "&offset=" + offset;
							// The search term is carried into page requests so paging stays within
							// the search results.
							if (searchString.length() > 0) url = url + "&search=" + Uri.encode(searchString);
							
							progressBar.setVisibility(View.GONE);
							refreshTask = new GetRequest(command,
									base64EncodedCredentials, "GET URL").execute(url);
						} else {
							if (getSherlockActivity() != null) getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
						}
					} 

					// A non-empty group list selects the group view, which has no divider, a
					// 5-pixel gap and hidden search controls; otherwise the contact view is set
					// up.
					if (contactGroups.size() > 0) {
						searchField.setText("");
						listingContacts = false;
						indexBar.setVisibility(View.INVISIBLE);
						searchField.setVisibility(View.INVISIBLE);
						searchImage.setVisibility(View.INVISIBLE);
						
						getListView().setDivider(null);
						getListView().setDividerHeight(5);
						
						mContactGroupAdapter = new ContactGroupAdapter(
								getActivity().getApplicationContext(),
								contactGroups,
								R.layout.contactggroup_item);
						getListView().setAdapter(mContactGroupAdapter);
						
					} else {
						indexBar.setVisibility(View.VISIBLE);
						searchField.setVisibility(View.VISIBLE);
						searchImage.setVisibility(View.VISIBLE);
						
						getListView().setDivider(originalDivider);
						getListView().setDividerHeight(originalDividerHeight);
						getListView().setFastScrollEnabled(true);
						
						// The adapter is rebuilt over the whole contacts list after every page, so
						// the list shows everything loaded so far.
						mContactAdapter = new ContactAdapter(
								getActivity().getApplicationContext(), contacts, R.layout.contact_item);
						getListView().setAdapter(mContactAdapter);						
						
						for (Contact con : contacts) {
							// The letter is the first character of nome1, upper-cased in the
							// default locale and added once per distinct value.
							String letter = con.getNome1().substring(0,1).toUpperCase(Locale.getDefault());
							if (!validLetters.contains(letter))
								validLetters.add(letter);														
						}
						// Called after each page, so the side bar's letters grow as pages arrive.
						indexBar.setListView(getListView(), validLetters);
					
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(ERROR_TYPE error) {
			// The progress bar is hidden even when the fragment is detached; the toast is shown
			// only while an activity is attached.
			progressBar.setVisibility(View.GONE);
			if (getSherlockActivity() != null) {				
				Toast.makeText(getSherlockActivity(), error.toString(),
						Toast.LENGTH_LONG).show();
			}
		}
	};


	/**
	 * Cancels the pending request and pops the current level, then reloads the new top of the
	 * stack. A top of 0 is the root and is requested with "start". For example, a stack of [0, 12,
	 * 30] becomes [0, 12] and loads tid=12. With an empty stack, only the cancel and the search
	 * reset happen.
	 */
	public void goBack() {
		Long id = 0L;
		this.refreshTask.cancel(true);
		if (getSherlockActivity() != null) getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		
		searchString = "";
		
		if (!app.parentIsEmpty()) {
			app.parentRemoveLast();
			Long par = app.parentPeekLast();
			tid = par;
			String url = "ajapi_contact_tree?tid=" + Long.toString(par);
			if (par.equals(id)) {
				url = "ajapi_contact_tree?start";
			}
			validLetters = new ArrayList<String>();		
			
			progressBar.setVisibility(View.VISIBLE);
			this.refreshTask = new GetRequest(this.command,
					this.base64EncodedCredentials, "GET URL").execute(url);			
			
			// Each adapter is null until its kind of level has been shown once, so each list is
			// cleared only when its adapter exists.
			if (mContactGroupAdapter != null) {
				this.mContactGroupAdapter.clear();	
				this.contactGroups.clear();
			}
			
			if (mContactAdapter != null) {
				this.mContactAdapter.clear();
				this.contacts.clear();
			}
		}
	}
	
	/**
	 * True only when the stack holds at least two entries, so goBack leaves a parent on the stack
	 * to load.
	 */
	public boolean goCanBack() {
		return (app.parentSize() > 1);
	}

	/**
	 * Only contacts are cleared, because search runs within the current contact level; the soft
	 * keyboard is hidden first.
	 */
	private void doSearch() {
		this.refreshTask.cancel(true);
		if (getSherlockActivity() != null) getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);	
		InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
    	    	
    	this.contacts.clear();
		
    	// For example, tid 7 and the search text "Ana Silva" give
    	// "ajapi_contact_tree?tid=7&search=Ana%20Silva"; empty text reloads the level without a
    	// filter.
    	String url = "ajapi_contact_tree?tid=" + this.tid + "&search=" + Uri.encode(this.searchString);
		if (this.searchString.length() == 0) url = "ajapi_contact_tree?tid=" + this.tid;
		
		this.validLetters = new ArrayList<String>();		
		progressBar.setVisibility(View.VISIBLE);
		this.refreshTask = new GetRequest(this.command,
				this.base64EncodedCredentials, "GET URL").execute(url);
	}

}
