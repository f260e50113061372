/*
 * Shows one stored event read-only. Each time the screen resumes it loads the event by the id from
 * the launching intent. It then rebuilds a column of label/value rows from the event's fields and
 * shows or hides the alert, urgent and repeat icons. The action bar can close the screen, or open
 * EventActivity with the same id to edit the event. Because the rebuild runs in onResume, coming
 * back from the editor refreshes the rows.
 */
package pt.raltavik.agendajuridica;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.EventsDataSource;
import pt.raltavik.agendajuridica.tools.Tools;

public class EventDescriptionActivity extends SherlockActivity{

	
	private EventsDataSource datasource;
	/**
	 * Event id taken from the intent extra "id", or 0 when it is absent. updateScreen and the edit
	 * menu item both use it.
	 */
	private long id;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setupActionBar();
			setContentView(R.layout.activity_evenddescription);
			// The id is read once here, so every later onResume reloads the same event.
			id = this.getIntent().getLongExtra("id", 0);
			
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Reloading on every resume picks up changes made while this screen was in the
			// background.
			updateScreen();
		}
		
		private void updateScreen() {
			
			// The data source is opened and closed around a single query, so no connection is held
			// while the views are built.
			datasource = new EventsDataSource(this);
			datasource.open();
			Event e = datasource.getEvent(id, new ArrayList<>(),new ArrayList<>());
			datasource.close();
			
			UnderlinedTextview nome = (UnderlinedTextview) findViewById(R.id.textView_nome);		
			// The stored color must be in a form Color.parseColor accepts, such as "#RRGGBB", or
			// this throws IllegalArgumentException.
			nome.setColor(Color.parseColor(e.getColor()));
			nome.setText(e.getTitle());
			
			LinearLayout cf = (LinearLayout)findViewById(R.id.ContactFieldWrapper);
			final LayoutInflater li = getLayoutInflater();
			
			String startTimestamp = e.getStartTimestamp();
			String endTimestamp = e.getEndTimestamp();
			String location = e.getLocationName();
			String locLat = e.getLocationLatitude();
			String locLong = e.getLocationLongitude();
			int termDays = e.getTermDays();
			String state = e.getState();
			boolean hasAlerts;
			if ( e.getAlerts().length > 0 )
				hasAlerts = true;
			else
				hasAlerts = false;
			// An alerts array with one empty string counts as no alerts. The Alerts row below uses
			// the same test.
			if ( e.getAlerts().length == 1 && e.getAlerts()[0].equals("") )
				hasAlerts = false;
			Boolean isUrgent = e.getUrgent();
			boolean isRepeating;
			if (e.getRRule().length() > 0 )
				isRepeating = true;
			else
				isRepeating = false;
			
			// Rows are appended on each call, so the old ones must be removed first or a resume
			// would duplicate them.
			cf.removeAllViews();
			
			// The literal text "null", not a Java null, marks an event with no start.
			if ( !startTimestamp.equals("null") ){
				View vi =li.inflate(R.layout.contact_field, null);
				
				// For all-day events the start row is relabelled All Day, and the end row below is
				// skipped.
				if ( !Tools.isAllDay(startTimestamp, endTimestamp))
					((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.start));
				else
					((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.All_Day));
				String now = Tools.printDate(startTimestamp,false,false,getApplicationContext());
				((TextView)vi.findViewById(R.id.textView2_field_value)).setText(now);
				// The state badge appears only on the start row, upper-cased with the device
				// locale.
				vi.findViewById(R.id.textState).setVisibility(View.VISIBLE);
				((TextView)vi.findViewById(R.id.textState)).setText(state.toUpperCase(Locale.getDefault()));
				
				cf.addView(vi);				
			}

			// An end row is added only for timed events whose end is not the text "null".
			if ( !Tools.isAllDay(startTimestamp, endTimestamp) && !endTimestamp.equals("null") ){
				View vi =li.inflate(R.layout.contact_field, null);	
				((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.end));
				String now = Tools.printDate(endTimestamp,false,false,getApplicationContext());
				((TextView)vi.findViewById(R.id.textView2_field_value)).setText(now);
				cf.addView(vi);
			}

			if ( e.getDescription().length() >0 ){
				View vi =li.inflate(R.layout.contact_field, null);	
				((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.description));
				((TextView)vi.findViewById(R.id.textView2_field_value)).setText(e.getDescription());
				// The description value gets a white background and 10px padding on each side.
				vi.findViewById(R.id.textView2_field_value).setBackgroundColor(0xFFFFFFFF);
				vi.findViewById(R.id.textView2_field_value).setPadding(10, 10, 10, 10);
				cf.addView(vi);
			}
			
			if ( !location.equals("") ){
				View vi =li.inflate(R.layout.contact_field, null);	
				((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.Location));
				// Coordinates are appended only when the latitude is non-empty; the longitude is
				// not checked.
				if ( !locLat.equals("") )
					location = location +" LAT: "+  locLat + "Long: " + locLong;
				((TextView)vi.findViewById(R.id.textView2_field_value)).setText(location);
				cf.addView(vi);
			}
			
			if ( termDays != 0 ){
				View vi =li.inflate(R.layout.contact_field, null);	
				((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.Term));
				// Example: termDays 3 with urgent set gives "3 days (Urgent)", using the localized
				// strings. A value of 1 switches to the singular day.
				String strTerm =  termDays + " " + getString(R.string.days);
				if ( termDays == 1)
					strTerm =  termDays + " " + getString(R.string.day);
				if ( isUrgent)
					strTerm =  strTerm + " ("+ getString(R.string.Urgent) + ")";
				((TextView)vi.findViewById(R.id.textView2_field_value)).setText(strTerm);
				cf.addView(vi);
			}

			if ( isRepeating ){	
				
				Hashtable<String, String> ht = new Hashtable<String, String>();
				// The recurrence rule is split into a key-to-value map.
				// "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE" gives FREQ=WEEKLY, INTERVAL=2 and
				// BYDAY=MO,WE. Every part must contain "=" or the [1] index throws, and a repeated
				// key keeps its last value.
				String[] rules = e.getRRule().split(";");
				for ( String rule : rules ){
					ht.put(rule.split("=")[0], rule.split("=")[1]);
				}
				
				if (ht.containsKey("FREQ") ){					
					View vi =li.inflate(R.layout.contact_field, null);	
					((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.repetition));
					String[] arr = getResources().getStringArray(R.array.repetitions);
					// Entry 0 of the repetitions array is the fallback for any FREQ value not
					// matched below. Indices up to 4 are read, so the array needs at least five
					// entries.
					String repeat = arr[0];
					if ( ht.get("FREQ").equals("DAILY") ) 
			            repeat = arr[1];
					else if ( ht.get("FREQ").equals("WEEKLY") ) 
			            repeat = arr[2];
					else if ( ht.get("FREQ").equals("MONTHLY") ) 
			            repeat = arr[3];
					else if ( ht.get("FREQ").equals("YEARLY") ) 
			            repeat = arr[4];
					((TextView)vi.findViewById(R.id.textView2_field_value)).setText(repeat);
					cf.addView(vi);
				}		
				
				if (ht.containsKey("INTERVAL") ){	
					// A non-numeric INTERVAL throws NumberFormatException here.
					int interval = Integer.parseInt(ht.get("INTERVAL")) ;
					
					View vi =li.inflate(R.layout.contact_field, null);	
					((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.Frequency));
					// Sub-rows of the repetition are indented by 80px under the repetition row.
					vi.setPadding(80, 0, 0, 0);
					String repeat = getString(R.string.days);
					if ( interval == 1) 
			            repeat = getString(R.string.day);
			 		// FREQ is read here without a containsKey check, so a rule with INTERVAL must
			 		// also carry FREQ. Example: INTERVAL=2 with WEEKLY gives "2 weeks", and DAILY
			 		// or any other FREQ keeps the day or days unit.
			 		if ( ht.get("FREQ").equals("WEEKLY") ) {
					    	if ( interval > 1)
					    		repeat = getString(R.string.weeks);
					    	else
					    		repeat = getString(R.string.week);
					}
					if ( ht.get("FREQ").equals("MONTHLY") ) {
					    	if ( interval > 1)
					    		repeat = getString(R.string.months).toLowerCase(Locale.getDefault());
					    	else
					    		repeat = getString(R.string.month);
					}
					if ( ht.get("FREQ").equals("YEARLY") ) {
				    	if ( interval > 1) 
				            repeat = getString(R.string.years);
				    	else
				    		repeat = getString(R.string.Year);
				}	
					((TextView)vi.findViewById(R.id.textView2_field_value)).setText(ht.get("INTERVAL")+" "+repeat);
					cf.addView(vi);				
				}				
				
				if (ht.containsKey("COUNT") ){					
					View vi =li.inflate(R.layout.contact_field, null);	
					((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.Until));
					vi.setPadding(80, 0, 0, 0);
					// Example: COUNT=1 shows "1 occurrence", and any other number uses the plural.
					// This row shares the Until label with the UNTIL row.
					int count = Integer.parseInt(ht.get("COUNT")) ;
					String repeat = getString(R.string.occurrences);
				   	if ( count == 1 )
			            repeat = getString(R.string.occurrence);
				   	((TextView)vi.findViewById(R.id.textView2_field_value)).setText(ht.get("COUNT")+" "+repeat);
					cf.addView(vi);
				}		
				
				if ( ht.containsKey("UNTIL") ){				
					View vi =li.inflate(R.layout.contact_field, null);	
					((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.Until));
					vi.setPadding(80, 0, 0, 0);
					// UNTIL is formatted with the first flag set to true, unlike the start and end
					// rows, which pass false.
					String now = Tools.printDate(ht.get("UNTIL"),true,false,getApplicationContext());
					((TextView)vi.findViewById(R.id.textView2_field_value)).setText(now);
					cf.addView(vi);
				}	
				
				if ( ht.containsKey("BYDAY") ){					
					View vi =li.inflate(R.layout.contact_field, null);	
					((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.Repeat_days));
					vi.setPadding(80, 0, 0, 0);
					// BYDAY holds comma-separated day codes, each with an optional sign and a
					// single ordinal digit. daywise is shared by the whole loop, so the last
					// prefixed token sets it and plain tokens leave it unchanged.
					String[] days = ht.get("BYDAY").split(",");
					int j = 0, lnDays = days.length;
					String[] stringDays = getResources().getStringArray(R.array.week_days);
					String repeat = "";
					int daywise = 0;
					
					for ( String day : days ){
						
						// ordinal prefix, e.g. +1MO or -1FR
						if (day.startsWith("+")) {
							day = day.substring(1);
							// "+2TU" gives daywise 2 and "-1FR" gives 1+5=6. Only one digit is
							// read after the sign.
							daywise = Integer.parseInt(day.substring(0,1));
							day = day.substring(1);
						}
						if (day.startsWith("-")) {
							day = day.substring(1);
							daywise = Integer.parseInt(day.substring(0,1))+5;
							day = day.substring(1);
						}
						
						String dayName = "";
						if (day.equals("MO"))
							dayName = stringDays[1];
						if (day.equals("TU"))
							dayName = stringDays[2];
						if (day.equals("WE"))
							dayName = stringDays[3];
						if (day.equals("TH"))
							dayName = stringDays[4];
						if (day.equals("FR"))
							dayName = stringDays[5];
						if (day.equals("SA"))
							dayName = stringDays[6];
						// The week_days array is indexed from Sunday at 0 through Saturday at 6.
						// An unknown code adds an empty name.
						if (day.equals("SU"))
							dayName = stringDays[0];

						// Names are joined with ", ", the last two with " e ", and a final ".".
						// One day gives "A.", two give "A e B.", and three give "A, B e C.".
						if ( j == lnDays-2)
							repeat = repeat+dayName+" e ";
						else if ( j== lnDays-1)
							repeat = repeat+dayName+".";
						else if ( j < lnDays)
							repeat = repeat+dayName+", ";

						j++;
					}

					if  ( daywise == 0 )
						((TextView)vi.findViewById(R.id.textView2_field_value)).setText(repeat);
					else
						((TextView)vi.findViewById(R.id.textView2_field_value)).setText(getString(R.string.In)+ " " +getResources().getStringArray(R.array.logical_days)[daywise-1]+" "+repeat );					
					cf.addView(vi);	
				}		
				
				if ( ht.containsKey("BYMONTHDAY") ){					
					View vi =li.inflate(R.layout.contact_field, null);	
					((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.In_the));
					vi.setPadding(80, 0, 0, 0);
					((TextView)vi.findViewById(R.id.textView2_field_value)).setText(ht.get("BYMONTHDAY"));
					cf.addView(vi);	
				}
				
				
				if ( ht.containsKey("BYMONTH") ){					
					View vi =li.inflate(R.layout.contact_field, null);	
					((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.months));
					vi.setPadding(80, 0, 0, 0);
					String[] months = ht.get("BYMONTH").split(",");
					int j = 0, lnDays = months.length;
					int monthwise = 0;
					String[] stringMonths = new String[12];
					stringMonths[0] = getString(R.string.january_long);
					stringMonths[1] = getString(R.string.february_long);
					stringMonths[2] = getString(R.string.march_long);
					stringMonths[3] = getString(R.string.april_long);
					stringMonths[4] = getString(R.string.may_long);
					stringMonths[5] = getString(R.string.june_long);
					stringMonths[6] = getString(R.string.july_long);
					stringMonths[7] = getString(R.string.august_long);
					stringMonths[8] = getString(R.string.september_long);
					stringMonths[9] = getString(R.string.october_long);
					stringMonths[10] = getString(R.string.november_long);
					stringMonths[11] = getString(R.string.december_long);
					String repeat = "";
					String day = "";
					
					for ( String month : months ){
						
						// Rule months are 1-based, so "3" maps to index 2. Values outside 1..12
						// throw ArrayIndexOutOfBoundsException, and non-numbers throw
						// NumberFormatException.
						day = stringMonths[Integer.parseInt(month)-1];

						if ( j == lnDays-2)
							repeat = repeat+day+" e ";
						else if ( j== lnDays-1)
							repeat = repeat+day+".";
						else if ( j < lnDays)
							repeat = repeat+day+", ";

						j++;
					}

					if  ( monthwise == 0 )
						((TextView)vi.findViewById(R.id.textView2_field_value)).setText(repeat);
					else
						((TextView)vi.findViewById(R.id.textView2_field_value)).setText(getString(R.string.In)+ " " +getResources().getStringArray(R.array.logical_days)[monthwise-1]+" "+repeat );					
					cf.addView(vi);	
				}	

			}	
			
			String[] alerts = e.getAlerts();
			
			// Alerts are joined with the same rules as the day names above and shown as stored.
			if ( alerts.length > 0 && !( alerts.length == 1 && alerts[0].equals("") ) ){					
				View vi =li.inflate(R.layout.contact_field, null);	
				((TextView)vi.findViewById(R.id.textView1_field_label)).setText(getString(R.string.Alerts));
				 int j = 0, lnDays = alerts.length;
				String repeat = "";
				for ( String alert : alerts ){
						if ( j == lnDays-2)
							repeat = repeat+alert+" e ";
						else if ( j== lnDays-1)
							repeat = repeat+alert+".";
						else if ( j < lnDays)
							repeat = repeat+alert+", ";
						j++;
				}
				((TextView)vi.findViewById(R.id.textView2_field_value)).setText(repeat);
				cf.addView(vi);				
			}			
			
			
			
			
			// The three icon views are set on every refresh, so each one tracks the event's
			// current values.
			if (!hasAlerts)
				findViewById(R.id.alarms).setVisibility(View.GONE);
			else
				findViewById(R.id.alarms).setVisibility(View.VISIBLE);
			
			if (!isUrgent)
				findViewById(R.id.urgent).setVisibility(View.GONE);
			else
				findViewById(R.id.urgent).setVisibility(View.VISIBLE);
			
			if (!isRepeating)
				findViewById(R.id.repeat).setVisibility(View.GONE);
			else
				findViewById(R.id.repeat).setVisibility(View.VISIBLE);
					
			
			
			
		}
		
		
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void setupActionBar() {
			// The up affordance is enabled only on Honeycomb and later. The title is set on every
			// version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.Contact));
		}
		
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getSupportMenuInflater().inflate(R.menu.event_edit, menu);
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean resultado=true;
			switch (item.getItemId()) {		
			case R.id.edit_event:
				Intent i = new Intent(this,EventActivity.class);
				i.putExtra("id", id);
				// The editor is started with FLAG_ACTIVITY_NEW_TASK and receives the same "id"
				// extra.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);	
				break;
			case android.R.id.home:
				// Home closes this screen rather than building a parent navigation.
				finish();
				break;
			default:
				// Unhandled items go to the superclass, and its result is returned.
				resultado=super.onOptionsItemSelected(item);
				break;
			}
			return resultado;
		}
}
