/*
 * Hosts the calendar and agenda tabs and, when the refresh action is chosen, runs a three-step
 * sync of local events with a server. The refresh posts the events marked for deletion;
 * ProcessDeletedData applies that answer and posts the events to sync; ProcessUpdateData applies
 * that answer and asks for edits made since the last sync mark; ProcessUpdatedDataServerSide
 * stores those edits, reloads both tabs and saves a new mark. Each background task opens and
 * closes the shared data source itself. eventsToSync carries the list sent in one step to the task
 * that reads its answer, matched by array index. A server code of 2 or 3 in any answer stops the
 * chain and shows the dialog built in onCreate.
 */
package pt.raltavik.agendajuridica.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.raltavik.agendajuridica.EventActivity;
import pt.raltavik.agendajuridica.R;
import pt.raltavik.agendajuridica.api.GetRequest;
import pt.raltavik.agendajuridica.api.PostRequest;
import pt.raltavik.agendajuridica.api.ResponseCommand;
import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.EventsDataSource;
import pt.raltavik.agendajuridica.database.MySQLiteHelper;
import pt.raltavik.agendajuridica.tools.CalendarAdapter;
import pt.raltavik.agendajuridica.tools.TabsAdapter;
import pt.raltavik.agendajuridica.tools.Tools;

public class CalendarFragment extends SherlockFragment {
	
	private ActionBar mActionBar;
	private TabsAdapter mTabsAdapter;
    private ViewPager mViewPager;
    private RelativeLayout progressBar;
	private SharedPreferences prefs;
	/**
	 * One editor, shared by the dialog, onPause and the last sync step; each of them ends its
	 * changes with commit.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Read from preferences in onActivityCreated and passed unchanged to every request; it may be
	 * null.
	 */
	private String base64EncodedCredentials;
	private EventsDataSource datasource;
	/**
	 * The mark sent as start_timestamp to ajapi_last_edited; it is read from preferences and
	 * replaced only after a full sync succeeds.
	 */
	private String lastSyncTimeStamp;
	/**
	 * The events sent in the current POST; entry i of the server's answer is applied to the row of
	 * element i here, so this list must stay unchanged until that answer is processed.
	 */
	private ArrayList<Event> eventsToSync;
	/**
	 * Both date lists are read from resources once and passed unchanged to every updateEvent and
	 * updateEventByNid call.
	 */
	private ArrayList<LocalDate> stop_dates;
	private ArrayList<LocalDate> stop_dates_nh;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * Holds only the latest request task, so onPause can cancel it; each step of the sync replaces
	 * it with its own request.
	 */
	private AsyncTask<Object, Void, ResponseCommand.ERROR_TYPE> refreshTask = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActionBar = getSherlockActivity().getSupportActionBar();
	    prefs = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
	    editor = prefs.edit();
	    
	    getActivity().setTitle(getResources().getString(R.string.My_Agenda));
	    
	    // The dialog is built once here and shown by any sync step whose answer carries code 2 or
	    // 3.
	    builder = new AlertDialog.Builder(getSherlockActivity());
	    builder.setMessage(R.string.Session_expired)
	           .setTitle(R.string.Session_expired_title);
	    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Clearing removes the stored credentials and sync mark along with every other
				// preference, and commit writes this before the database is deleted and the
				// activity ends.
				editor.clear();
				editor.commit();
				getActivity().deleteDatabase(MySQLiteHelper.DATABASE_NAME);
				getActivity().finish();				
			}
		});
	    dialog = builder.create();
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(getSherlockActivity() != null)
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		
		// Tab navigation must be set before onCreateView adds the two tabs.
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    base64EncodedCredentials = prefs.getString("base64EncodedCredentials", null);
	    lastSyncTimeStamp = prefs.getString("lastSyncTimeStamp", null);
	    datasource = new EventsDataSource(getActivity());
	    
	    stop_dates = new ArrayList<LocalDate>();
		// Each string must parse as an ISO date for LocalDate; a malformed entry throws here and
		// stops the fragment from starting.
		for(String s : getResources().getStringArray(R.array.stop_dates_date))
		{
			stop_dates.add(new LocalDate(s));
		}
		
		stop_dates_nh = new ArrayList<LocalDate>();
		for(String s : getResources().getStringArray(R.array.stop_dates_nh))
		{
			stop_dates_nh.add(new LocalDate(s));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.calendar_fragment, container, false);
		
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		mTabsAdapter = new TabsAdapter(getSherlockActivity(), mViewPager);
		
		// The action bar belongs to the activity and can still hold tabs from an earlier view of
		// this fragment, so they are removed before the two tabs are added again.
		if(mActionBar.getTabCount() > 0)
			mActionBar.removeAllTabs();
		
		// The Calendar tab is added first and Agenda second, which sets their order in the pager.
		mTabsAdapter.addTab(mActionBar.newTab().setText(R.string.Calendar),
            MonthFragment.class, null);
		mTabsAdapter.addTab(mActionBar.newTab().setText(R.string.Agenda),
            AgendaFragment.class, null);
		
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
		// this fragment.
		setHasOptionsMenu(true);
		return v;
	}

	
	@Override
	  public void onViewCreated(View view, Bundle savedInstanceState) {
	    // onPause and every sync callback use progressBar, so they rely on this view lookup having
	    // run first.
	    progressBar = (RelativeLayout) view.findViewById(R.id.progress);
	  }
	
		
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		
		inflater.inflate(R.menu.calendar, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		
		switch(item.getItemId())
		{
			case R.id.add_event:
				
					{
						Intent intent = new Intent(getSherlockActivity(), EventActivity.class);
						startActivity(intent);
					}
					break;
			
			case R.id.refresh:
					
					// When the device is offline, only a toast is shown: no request starts and the
					// progress view stays hidden.
					if(!Tools.isOnline(getSherlockActivity()))
					{
						Toast.makeText(getSherlockActivity(), R.string.NetworkUnavaiable, Toast.LENGTH_LONG).show();
					}
					else
					{
						//show loading indicator
						progressBar.setVisibility(View.VISIBLE);
						
						//Process response from server(deleted data)
						ResponseCommand commandPost = new ResponseCommand() {

						    // The first result is the server's answer as text, which is handed to
						    // ProcessDeletedData.
						    @Override
						    public void onResultReceived(Object... results) {
						        new ProcessDeletedData().execute(results[0]);
						    }
						    
						    // On an error the chain stops here, with the progress view hidden and
						    // nothing changed locally.
						    @Override
						    public void onError(ResponseCommand.ERROR_TYPE error) {
						        
						    	progressBar.setVisibility(View.GONE);
						    }
						};
						
						String urlString = "ajapi_del_events"; 
						
						// Capacity 1, because the body has a single form field, "events".
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
						
						JSONObject obj = new JSONObject();
						
						try {
							
							JSONArray events = new JSONArray();
							
							// The source is open only around this read, so it is closed again
							// before the POST starts.
							datasource.open();
							eventsToSync = datasource.getEventsToDelete();
							datasource.close();
							
							
							
							// If no event is marked for deletion, an empty array is posted and the
							// chain still goes on to the next step.
							for(Event e : eventsToSync)
							{
								events.put(e.getJSONObject());
								Log.i("toDelete:", e.getJSONObject().toString());
							}
							
							obj.put("events", events);
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
		            	nameValuePairs.add(new BasicNameValuePair("events", obj.toString()));
		            	
		            	//execute POST request to server
						refreshTask = new PostRequest(commandPost, nameValuePairs, base64EncodedCredentials, "CalendarFragment").execute(urlString);
			            
					}
				
				break;
				
			default:
				
				// Returning false leaves any other menu item to the activity or other fragments.
				handled = false;
				break;
		}
		
		
		return handled;
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		progressBar.setVisibility(View.GONE);
		
		// Only the latest request task is cancelled here; a Process task that is already running
		// is not held, so it keeps going.
		if (refreshTask != null) refreshTask.cancel(true);
		
		// Each pause records the current date from CalendarAdapter under last_notification_date.
		editor.putString("last_notification_date", CalendarAdapter.getCurrentDate());
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads both tabs from the database, so edits made in other screens show up.
		refreshViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closed here and not on pause, where a Process* task may still be writing through it.
		datasource.close();
	}
	
	private void refreshViews()
	{
		// The list holds every fragment the activity's manager has; a null entry fails both
		// instanceof tests and is skipped.
		List<Fragment> fragments = getSherlockActivity().getSupportFragmentManager().getFragments();
		for(Fragment f : fragments)
		{
			if(f instanceof MonthFragment)
			{
				((MonthFragment)f).refreshCalendar();
			}
			else if(f instanceof AgendaFragment)
			{
				((AgendaFragment)f).refreshAgenda();
			}
		}
	}
	
	/**
	 * The first answer handler: it applies the reply to the deletion POST in the background, then
	 * posts the events still to sync.
	 */
	private class ProcessDeletedData extends AsyncTask<Object, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Object... results) {
			
			//open database
			datasource.open();
			
			try
			{
				Log.i("ProcessDeletedData[result]",results[0].toString());
				JSONObject object = new JSONObject(results[0].toString());
				
				// Code 2 or 3 ends the sync with false, which shows the dialog; any other code, or
				// none at all, lets the sync go on.
				if(!object.isNull("code"))
					if(object.getInt("code") == 2 || object.getInt("code") == 3)
					{
						datasource.close();
						return false;
					}
				
				
				// An answer without events changes nothing but still returns true, so the next
				// step runs.
				if(object.has("events"))
				{
					//update all local events with modified state				
					JSONArray events = object.getJSONArray("events");
					
					// Entry i answers eventsToSync.get(i), the i-th event sent by
					// onOptionsItemSelected, so the reply must keep the order of the request.
					for(int i=0;i<events.length();i++)
					{
						JSONObject obj = (JSONObject)events.get(i);
						
						// deleted equal to 1 removes the local row for good; any other value makes
						// the server's copy of the event overwrite that row.
						if(obj.getInt("deleted") == 1)
						{
							datasource.TrueDeleteEvent(eventsToSync.get(i).getId());
						}
						else
						{
							JSONObject event = obj.getJSONObject("event");
							
							// An event whose urgent field is null is skipped entirely, so its row
							// keeps its local data.
							if(!event.isNull("urgent"))
							{
								
								//--> urgent
								Integer urgent;
								// "false" in any letter case maps to 0 and every other string maps
								// to 1, so "TRUE" gives 1.
								if(event.getString("urgent").equalsIgnoreCase("false"))
								{
									urgent = 0;
								}
								else
								{
									urgent = 1;
								}
								//-------------------
								
								//--> location
								JSONObject location = event.getJSONObject("location");
								
								String location_latitude = location.getString("latitude");
								String location_longitude = location.getString("longitude");
								Integer location_coords;
								if(location.getString("coords").equalsIgnoreCase("false"))
								{
									location_coords = 0;
								}
								else
								{
									location_coords = 1;
								}
								String location_name = location.getString("name");
								//--------------------
								
								//--> repetition
								JSONObject repetition = event.getJSONObject("repetition");
								// A null rrule leaves an empty string, which is then stored as the
								// rule.
								String rrule = new String();
								
								if(!repetition.isNull("rrule"))
								{
									rrule = repetition.getString("rrule");
								}
								
								//---------------
								
								//--> term_timestamp
								String term_timestamp = new String();
								if(!event.isNull("term_timestamp"))
								{
									term_timestamp = event.getString("term_timestamp");
								}
								//------------------
								
								//--> alerts
								String alerts = new String();
								if(!event.isNull("alerts"))
								{
									JSONObject JSONalerts = event.getJSONObject("alerts");
									
									JSONArray types = JSONalerts.getJSONArray("type");						
									
									// The types are joined with ";" and the trailing one is cut
									// off, so ["a","b"] becomes "a;b"; an empty array leaves an
									// empty string.
									for(int j=0;j<types.length();j++)
								    {
										alerts += types.get(j)+";";							
									}
									if(alerts.length() > 0)
										alerts = alerts.substring(0, alerts.length() -1);
								}
								//--------------
								
								
								//--> attach
								String attach = new String();
								if(!event.isNull("attach"))
									attach = event.getString("attach");
								//-----------
								
								Integer term_days = 0;
								// A null term_days keeps the default of 0.
								if(!event.isNull("term_days"))
								{
									term_days = event.getInt("term_days");
								}
								
								String description = new String();
								if(event.isNull("description"))
								{
									description = new String();
								}
								else
								{
									description = event.getString("description");
								}
								
								JSONObject metadata = event.getJSONObject("metadata");
								
								int nid = metadata.getInt("nid");
								// nid and the edit timestamp are stored through updateEvent on the
								// row with the local id of the i-th sent event.
								String edit_timestamp = metadata.getString("edit");
								
								//update event
								datasource.updateEvent(eventsToSync.get(i).getId(), event.getString("title"),
										description, event.getString("start_timestamp"), event.getString("end_timestamp"),
										urgent, location_latitude, location_longitude, location_coords,
										location_name, event.getString("color"), rrule, event.getString("state"), term_timestamp, nid, alerts, attach, edit_timestamp, term_days, stop_dates, stop_dates_nh);
							}
						}
					}
				}
				else
					Log.i("toUpdate:", "No events to process");
				
			}
			catch(JSONException e)
			{
				// A malformed answer is only logged; the method still returns true, so the chain
				// moves on with whatever rows were updated before the error.
				e.printStackTrace();
			}
			
			//close database
			datasource.close();
			return true;
			
		}
		
		@Override
		protected void onPostExecute (Boolean result) {
				
			// true starts the second POST, to ajapi_set_events; false means code 2 or 3 and shows
			// the dialog.
			if(result)
			{
				//Process response from server(updated data)
				ResponseCommand commandPost = new ResponseCommand() {
	
				    @Override
				    public void onResultReceived(Object... results) {
				        new ProcessUpdateData().execute(results[0]);
				    }
				    
				    @Override
				    public void onError(ResponseCommand.ERROR_TYPE error) {
				        
				    	progressBar.setVisibility(View.GONE);
				    }
				};
				
				String urlString = "ajapi_set_events"; 
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				
				JSONObject obj = new JSONObject();
				
				try {
					
					JSONArray events = new JSONArray();
					
					datasource.open();
					// eventsToSync is replaced here, before the POST, so ProcessUpdateData matches
					// its answer against this new list.
					eventsToSync = datasource.getEventsToSync();
					datasource.close();
					
					for(Event e : eventsToSync)
					{
						events.put(e.getJSONObject());
						Log.i("toUpdate:", e.getJSONObject().toString());
					}
					
					obj.put("events", events);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
            	// The events are sent as one JSON text in a single form field, the same shape as
            	// the deletion POST.
            	nameValuePairs.add(new BasicNameValuePair("events", obj.toString()));
            	
            	//execute POST request to server
            	refreshTask = new PostRequest(commandPost, nameValuePairs, base64EncodedCredentials, "CalendarFragment").execute(urlString);	            
				
			}
			else
			{
				dialog.show();
			}
		}
	}
	
	/**
	 * The second answer handler: each entry is a full event applied to the row of the i-th event
	 * sent, and unlike the deletion reply it carries no deleted flag.
	 */
	private class ProcessUpdateData extends AsyncTask<Object, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Object... results) {
			
			//open database
			datasource.open();
			
			try
			{
				Log.i("ProcessUpdateData[result]",results[0].toString());
				JSONObject object = new JSONObject(results[0].toString());
				
				// The same check as in the first step: code 2 or 3 makes onPostExecute show the
				// dialog.
				if(!object.isNull("code"))
					if(object.getInt("code") == 2 || object.getInt("code") == 3)
					{
						datasource.close();
						return false;
					}
				
				if(object.has("events"))
				{
					//update all local events with modified state				
					JSONArray events = object.getJSONArray("events");
					
					// Index i ties each answer entry to eventsToSync.get(i), the list set just
					// before this POST.
					for(int i=0;i<events.length();i++)
					{
						JSONObject event = (JSONObject)events.get(i);
						
						// An entry whose urgent field is null is skipped, and its row keeps its
						// local data.
						if(!event.isNull("urgent"))
						{
							//--> urgent
							Integer urgent;
							if(event.getString("urgent").equalsIgnoreCase("false"))
							{
								urgent = 0;
							}
							else
							{
								urgent = 1;
							}
							//-------------------
							
							//--> location
							JSONObject location = event.getJSONObject("location");
							
							String location_latitude = location.getString("latitude");
							String location_longitude = location.getString("longitude");
							Integer location_coords;
							if(location.getString("coords").equalsIgnoreCase("false"))
							{
								location_coords = 0;
							}
							else
							{
								location_coords = 1;
							}
							String location_name = location.getString("name");
							//--------------------
							
							//--> repetition
							JSONObject repetition = event.getJSONObject("repetition");
							String rrule = new String();
							
							if(!repetition.isNull("rrule"))
							{
								rrule = repetition.getString("rrule");
							}
							
							//---------------
							
							//--> term_timestamp
							String term_timestamp = new String();
							if(!event.isNull("term_timestamp"))
							{
								term_timestamp = event.getString("term_timestamp");
							}
							//------------------
							
							//--> alerts
							String alerts = new String();
							if(!event.isNull("alerts"))
							{
								JSONObject JSONalerts = event.getJSONObject("alerts");
								
								JSONArray types = JSONalerts.getJSONArray("type");						
								
								for(int j=0;j<types.length();j++)
							    {
									alerts += types.get(j)+";";							
								}
								if(alerts.length() > 0)
									alerts = alerts.substring(0, alerts.length() -1);
							}
							//--------------
							
							//--> attach
							String attach = new String();
							if(!event.isNull("attach"))
								attach = event.getString("attach");
							//-----------
							
							Integer term_days = 0;
							if(!event.isNull("term_days"))
							{
								term_days = event.getInt("term_days");
							}
							
							String description = new String();
							if(event.isNull("description"))
							{
								description = new String();
							}
							else
							{
								description = event.getString("description");
							}
							
							JSONObject metadata = event.getJSONObject("metadata");
							
							int nid = metadata.getInt("nid");
							String edit_timestamp = metadata.getString("edit");
							
							//update event
							datasource.updateEvent(eventsToSync.get(i).getId(), event.getString("title"),
									description, event.getString("start_timestamp"), event.getString("end_timestamp"),
									urgent, location_latitude, location_longitude, location_coords,
									location_name, event.getString("color"), rrule, event.getString("state"), term_timestamp, nid, alerts, attach, edit_timestamp, term_days, stop_dates, stop_dates_nh);
						}
					}
				}
				else
					Log.i("toUpdate:", "No events to process");
				
			}
			catch(JSONException e)
			{
				// Errors are only logged and the method returns true, so the server-edits request
				// still goes out.
				e.printStackTrace();
			}
			
			//close database
			datasource.close();
			
			return true;
		}
		
		@Override
		protected void onPostExecute (Boolean result) {
			// true asks the server for the edits made since lastSyncTimeStamp; false shows the
			// dialog.
			if(result)
			{
				ResponseCommand commandPost = new ResponseCommand() {
		            
		            @Override
		            public void onResultReceived(Object... results) {
		                new ProcessUpdatedDataServerSide().execute(results[0]);
		                
		            }
		            
		            @Override
				    public void onError(ResponseCommand.ERROR_TYPE error) {
				        
				    	progressBar.setVisibility(View.GONE);
				    }
		        };
		        
		        // Uri.encode escapes characters such as ":" and "+" in the mark's time and zone
		        // offset, so they survive in the query string.
		        String urlString = "ajapi_last_edited?start_timestamp=" + Uri.encode(lastSyncTimeStamp);
		        
		        Log.i("lastSyncTimeStamp",lastSyncTimeStamp);
		        
		        //execute get
		        refreshTask = new GetRequest(commandPost, base64EncodedCredentials, "CalendarFragment").execute(urlString);
	        
			}
			else
			{
				dialog.show();
			}
		}
	}
	
	/**
	 * The third step applies server-side edits and deletions. Rows are matched by nid, because
	 * these events were not sent from this device; an event whose nid no row holds is stored new.
	 */
	private class ProcessUpdatedDataServerSide extends AsyncTask<Object, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Object... results) {
			
			//open database
			datasource.open();
			
			try
			{
				Log.i("ajapi_last_edited[result]",results[0].toString());
				JSONObject object = new JSONObject(results[0].toString());
				
				// Code 2 or 3 returns false, which shows the dialog, as in the two earlier steps.
				if(!object.isNull("code"))
					if(object.getInt("code") == 2 || object.getInt("code") == 3)
					{
						datasource.close();
						return false;
					}
				
				//update all local events with modified state
				
				JSONArray events = object.getJSONArray("events");
				
				// getJSONArray above throws if the answer has no events key, which leads to the
				// null result rather than to an empty sync.
				for(int i=0;i<events.length();i++)
				{
					JSONObject obj = (JSONObject)events.get(i);
					
					// A deleted entry carries its nid at the top level, next to the flag, not
					// inside an event object.
					if(obj.getInt("deleted") == 1)
					{
						datasource.TrueDeleteEventByNid(obj.getInt("nid"));
					}
					else
					{
					
						JSONObject event = obj.getJSONObject("event");
						
						// An event whose urgent field is null is skipped, so such a server edit is
						// neither stored nor added.
						if(!event.isNull("urgent"))
						{
							//--> urgent
							Integer urgent;
							if(event.getString("urgent").equalsIgnoreCase("false"))
							{
								urgent = 0;
							}
							else
							{
								urgent = 1;
							}
							//-------------------
							
							//--> location
							JSONObject location = event.getJSONObject("location");
							
							String location_latitude = location.getString("latitude");
							String location_longitude = location.getString("longitude");
							Integer location_coords;
							if(location.getString("coords").equalsIgnoreCase("false"))
							{
								location_coords = 0;
							}
							else
							{
								location_coords = 1;
							}
							String location_name = location.getString("name");
							//--------------------
							
							//--> repetition
							JSONObject repetition = event.getJSONObject("repetition");
							String rrule = new String();
							
							if(!repetition.isNull("rrule"))
							{
								rrule = repetition.getString("rrule");
							}
							
							//---------------
							
							//--> term_timestamp
							String term_timestamp = new String();
							if(!event.isNull("term_timestamp"))
							{
								term_timestamp = event.getString("term_timestamp");
							}
							//------------------
							
							//--> alerts
							String alerts = new String();
							if(!event.isNull("alerts"))
							{
								JSONObject JSONalerts = event.getJSONObject("alerts");
								
								JSONArray types = JSONalerts.getJSONArray("type");						
								
								for(int j=0;j<types.length();j++)
							    {
									alerts += types.get(j)+";";							
								}
								if(alerts.length() > 0)
									alerts = alerts.substring(0, alerts.length() -1);
							}
							//--------------
							
							//--> attach
							String attach = new String();
							if(!event.isNull("attach"))
								attach = event.getString("attach");
							//-----------
							
							Integer term_days = 0;
							if(!event.isNull("term_days"))
							{
								term_days = event.getInt("term_days");
							}
							
							String description = new String();
							if(event.isNull("description"))
							{
								description = new String();
							}
							else
							{
								description = event.getString("description");
							}
							
							JSONObject metadata = event.getJSONObject("metadata");
							
							// This nid is the key updateEventByNid uses to find the row.
							int nid = metadata.getInt("nid");
							String edit_timestamp = metadata.getString("edit");
							
							Log.i("last_edited", edit_timestamp);
							
							//update event
							datasource.updateEventByNid(event.getString("title"),
									description, event.getString("start_timestamp"), event.getString("end_timestamp"),
									urgent, location_latitude, location_longitude, location_coords,
									location_name, event.getString("color"), rrule, event.getString("state"), term_timestamp, nid, alerts, attach, edit_timestamp, term_days, stop_dates, stop_dates_nh);
						}
					}
				}
			}
			catch(JSONException e)
			{
				// A malformed answer keeps the old mark, so these server edits are asked for again.
				e.printStackTrace();
				datasource.close();
				// null is a third result, apart from true and false: onPostExecute then only hides
				// the progress view, with no dialog and no new mark.
				return null;
			}
			
			//close database
			datasource.close();
			
			return true;
		}
		
		@Override
		protected void onPostExecute (Boolean result) {
			if(result == null)
			{
				progressBar.setVisibility(View.GONE);
			}
			else if(result)
			{
				// The tabs reload from the database before the new mark is saved.
				refreshViews();
				
				// Formats the current date as ISO 8601 with a numeric zone offset
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.getDefault());
						
				// The mark is taken when this step finishes, so on a device at UTC+1 the string
				// ends in +0100.
				lastSyncTimeStamp = sdf.format(GregorianCalendar.getInstance().getTimeInMillis());
				editor.putString("lastSyncTimeStamp", lastSyncTimeStamp);
				editor.commit();
				progressBar.setVisibility(View.GONE);
			}
			else
			{
				// false comes only from code 2 or 3 in the server's answer.
				dialog.show();
			}
		}
	}
}
