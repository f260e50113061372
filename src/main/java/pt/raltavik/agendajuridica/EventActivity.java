/*
 * Runs the screen that creates a new calendar event or edits a stored one, copying an Event's
 * fields into form views and back. onCreate loads the event named by the "id" extra, or builds a
 * fresh one with default start and end times, then fills the views and wires listeners that show
 * or hide the repetition options. parseRRule turns a stored recurrence rule back into control
 * states, and rrulegenerator rebuilds the rule on save. The Event and most views sit in static
 * fields so the static date and time picker fragments can read and write them. Each show method
 * sets a static selector before it opens a picker, and saveEvent validates the form before
 * creating or updating the row through EventsDataSource.
 */
package pt.raltavik.agendajuridica;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;

import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.EventsDataSource;
import pt.raltavik.agendajuridica.tools.SpinnerColorAdapter;
import pt.raltavik.agendajuridica.tools.Tools;

/**
 * In this Activity a new Event can be created or an existing one edited. 
 */
public class EventActivity extends SherlockFragmentActivity {

	/**
	 * Opened just before and closed just after each load, delete or save below, so it is not held
	 * open between calls.
	 */
	private EventsDataSource datasource;
	/**
	 * The event being edited, kept static so the nested picker fragments and checkDateTimes can
	 * read its stored timestamps; it is the event set by whichever onCreate ran last.
	 */
	private static Event e;
	/**
	 * Form views kept static for the same reason. checkDateTimes and the pickers read their text
	 * by position, so date fields must hold yyyy-MM-dd and time fields must hold HH:mm.
	 */
	private static EditText editDescription, editLocation, editTitle, editTextStartDate, editTextEndDate, editTextStartTime,editTextEndTime,editTextRepetitions,editTextInterval,editTextUntil;
	private static RadioGroup radioGroupRepetitionType, radioGroupOccurrencesType;
	private static CheckBox checkBoxUrgent, checkBoxAllDay;
	private static Spinner spinnerColor, spinnerDailyRepetition,spinnerRepetition,spinnerState, spinnerLogicalDay, spinnerNameDay,spinnerDayNumber, spinnerTerm;
	AlertDialog dialog;
	private static TextView textViewTo,textViewWeeks;
	/**
	 * Set by the start or end time show method just before the picker opens, and tells
	 * TimePickerFragment which time field to seed and update.
	 */
	private static boolean isStartTime=true;
	/**
	 * 0 selects the start date, 1 the end date and 2 the until date; set by the date show methods
	 * and read by DatePickerFragment.
	 */
	private static int pickerDateField=0;
	LinearLayout checkBoxesWeekDaysLayout,checkBoxesMonthsLayout; //layouts containing the week and month days check boxes
	private LinearLayout otherTermLayout;
	RelativeLayout repeatEachLayout; //layout to be hidden when = (every) in "repeat"
	/**
	 * Order is relied on by index. Week boxes run SU to SA, so indexes 1 to 5 are MO to FR; month
	 * boxes run _1 to _12, so a box's index is its month minus one; alert boxes follow
	 * alerts_array.
	 */
	private static ArrayList<CheckBox> weekCheckBoxesAux, monthCheckBoxesAux, alertsCheckBoxes;
	private ArrayList<String> week_days_value, logical_days_value, alerts_array, numbers_array, term_days;
	/**
	 * Holiday lists parsed from string arrays and passed to every Event and datasource call that
	 * builds or stores an event.
	 */
	private ArrayList<LocalDate> stop_dates;
	private ArrayList<LocalDate> stop_dates_nh;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		boolean isAllDay=false;

		// array containing the values of the xml array
		week_days_value = new ArrayList<String>();
		// The code treats this list as matching the week boxes and spinnerNameDay position for
		// position, so indexOf of a rule day code gives the box or spinner slot.
		Collections.addAll(week_days_value, getResources().getStringArray(R.array.week_days_value));
		// array containing the values of the xml array
		logical_days_value = new ArrayList<String>();
		// Used the same way for spinnerLogicalDay: indexOf of a code gives its spinner position,
		// and get of a position gives the code.
		Collections.addAll(logical_days_value, getResources().getStringArray(R.array.logical_days_value));
		// array containing the values of the xml array - values of the alerts spinner
		alerts_array = new ArrayList<String>();
		// Entry i names the alert behind alertsCheckBoxes entry i; those names are what get stored
		// in the event.
		Collections.addAll(alerts_array, getResources().getStringArray(R.array.alerts_array));
		// array containing the values of the xml array - values of the numbers spinner
		numbers_array = new ArrayList<String>();
		// indexOf of a BYMONTHDAY value gives its position in spinnerDayNumber.
		Collections.addAll(numbers_array, getResources().getStringArray(R.array.numbers_array));
		// array containing the values of the xml array - values of the days till the end alerts spinner
		term_days = new ArrayList<String>();
		Collections.addAll(term_days, getResources().getStringArray(R.array.term_days));

		// Source Database CRUD 
		datasource = new EventsDataSource(this);

		// Carregar um evento existente se ja tem id ou cria um novo se nao tem para criação.
		long id = getIntent().getLongExtra("id", 0);

		// Stop dates
		stop_dates = new ArrayList<LocalDate>();
		// Each entry is parsed by Joda LocalDate, so it must be an ISO date string; one malformed
		// entry throws and ends onCreate.
		String[] st_dates = getResources().getStringArray(R.array.stop_dates_date);
		for (String my_s : st_dates)	stop_dates.add(new LocalDate(my_s));		
		stop_dates_nh = new ArrayList<LocalDate>();
		st_dates = getResources().getStringArray(R.array.stop_dates_nh);
		for (String my_s : st_dates)	stop_dates_nh.add(new LocalDate(my_s));		

		// A nonzero id loads the stored event. 0, which is also the default when the extra is
		// missing, starts a new one.
		if (id != 0) {
			datasource.open();
			e = datasource.getEvent(id,stop_dates,stop_dates_nh);
			datasource.close();
		} else {
			String date = null;
			Bundle b = getIntent().getExtras();
			if(b!=null) {
				isAllDay = b.getBoolean("isAllDay", false);
				date = b.getString("date");
			}

			e = new Event(stop_dates,stop_dates_nh);

			// Same stamp layout as everywhere in this class: the date at 0..10, 'T' at 10, HH:mm
			// at 11..16, and from 16 the seconds and zone offset.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
			if(date!=null) {
				// Expects the extra in a yyyy-MM-ddTHH... form, of which only the hour after T is
				// used; minutes and seconds are forced to zero. An hour of 9 gives a start of
				// 09:00 and an end of 10:00 on that day.
				String[] splt = date.split("T")[0].split("-");
				String time = date.split("T")[1].split(":")[0];

				int year = Integer.parseInt(splt[0]);
				int month = Integer.parseInt(splt[1]);
				int day = Integer.parseInt(splt[2]);
				Date d = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				// Calendar months are 0-based, hence month-1.
				cal.set(year, month-1, day, Integer.parseInt(time), 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				e.setStartTimestamp(sdf.format(cal.getTime()));
				//add one-hour to end date
				cal.add(Calendar.HOUR,  1);
				e.setEndTimestamp(sdf.format(cal.getTime()));
			} else {
				// inicializa datas no evento 
				Calendar cal = Calendar.getInstance();
				// Without a date extra the start is the next full hour: at 14:37 the seconds and
				// minutes are zeroed to 14:00 and one hour added, giving 15:00 to 16:00.
				cal.setTime(new Date());
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.add(Calendar.HOUR, 1);
				e.setStartTimestamp(sdf.format(cal.getTime()));
				cal.add(Calendar.HOUR, 1);
				e.setEndTimestamp(sdf.format(cal.getTime()));		
			}
		}

		// pop-up dialog for deleting or discarding events
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Title and message are chosen once, here, from whether the event is stored, so the same
		// menu action reads as delete for a stored event and as discard for a new one.
		if(e.getId()>0) builder.setMessage(R.string.dialog_delete_message).setTitle(R.string.dialog_delete_title);
		else builder.setMessage(R.string.dialog_discard_message).setTitle(R.string.dialog_discard_title);
		builder.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {  
				// Only a stored event has a row to delete; for a new one OK just closes the screen
				// without saving.
				if(e.getId()>0) {
					datasource.open();
					datasource.deleteEvent(e.getId());
					datasource.close();
				}
				finish();
			} });
		builder.setNegativeButton(R.string.cancel, null);
		

		// get the layouts in the view
		dialog = builder.create();
		checkBoxesWeekDaysLayout = (LinearLayout) findViewById(R.id.checkBoxesWeekDaysLayout);
		checkBoxesMonthsLayout = (LinearLayout) findViewById(R.id.checkBoxesMonthsLayout);
		repeatEachLayout = (RelativeLayout) findViewById(R.id.repeatEachLayout);
		textViewWeeks = (TextView) findViewById(R.id.textViewWeeks);
		textViewTo = (TextView) findViewById(R.id.textViewTo);

		// get the text views from the layout
		editTitle = (EditText) findViewById(R.id.editTitle);
		editDescription = (EditText) findViewById(R.id.editDescription);
		editTextStartDate = (EditText) findViewById(R.id.editTextStartDate);
		editTextEndDate = (EditText) findViewById(R.id.editTextEndDate);
		editTextStartTime = (EditText) findViewById(R.id.editTextStartTime);
		editTextEndTime = (EditText) findViewById(R.id.editTextEndTime);
		editTextRepetitions = (EditText) findViewById(R.id.editTextRepetitions);
		editTextInterval = (EditText) findViewById(R.id.editTextInterval);
		editTextUntil = (EditText) findViewById(R.id.editTextUntil);		
		checkBoxUrgent = (CheckBox) findViewById(R.id.checkBoxUrgent);
		checkBoxAllDay = (CheckBox) findViewById(R.id.checkBoxAllDay);

		// check boxes in the layout
		weekCheckBoxesAux = new ArrayList<CheckBox>();
		weekCheckBoxesAux.add((CheckBox) findViewById(R.id.SU));
		weekCheckBoxesAux.add((CheckBox) findViewById(R.id.MO));
		weekCheckBoxesAux.add((CheckBox) findViewById(R.id.TU));
		weekCheckBoxesAux.add((CheckBox) findViewById(R.id.WE));
		weekCheckBoxesAux.add((CheckBox) findViewById(R.id.TH));
		weekCheckBoxesAux.add((CheckBox) findViewById(R.id.FR));
		weekCheckBoxesAux.add((CheckBox) findViewById(R.id.SA));
		// check boxes in the layout
		monthCheckBoxesAux = new ArrayList<CheckBox>();
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._1));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._2));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._3));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._4));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._5));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._6));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._7));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._8));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._9));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._10));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._11));
		monthCheckBoxesAux.add((CheckBox) findViewById(R.id._12));
		// check boxes in the layout
		alertsCheckBoxes = new ArrayList<CheckBox>();
		alertsCheckBoxes.add((CheckBox) findViewById(R.id.checkBoxPopUp));
		alertsCheckBoxes.add((CheckBox) findViewById(R.id.checkBoxEmail));
		alertsCheckBoxes.add((CheckBox) findViewById(R.id.checkBoxBip));

		// get the radio groups from the layout
		radioGroupRepetitionType = (RadioGroup) findViewById(R.id.radioGroupRepetitionType);
		radioGroupOccurrencesType = (RadioGroup) findViewById(R.id.radioGroupOccurrencesType);

		// get the location field from the layout
		editLocation = (EditText) findViewById(R.id.editLocation);
		// get the spinners from the layout
		spinnerRepetition =  (Spinner) findViewById(R.id.spinnerRepetition);
		// get the spinners from the layout
		spinnerDailyRepetition = (Spinner) findViewById(R.id.spinnerDailyRepetition);
		// get the spinners from the layout
		spinnerColor = (Spinner) findViewById(R.id.spinnerColor);
		// get the spinners from the layout
		spinnerState = (Spinner) findViewById(R.id.spinnerState);
		// get the spinners from the layout
		spinnerLogicalDay = (Spinner) findViewById(R.id.spinnerLogicalDay);
		// get the spinners from the layout
		spinnerNameDay = (Spinner) findViewById(R.id.spinnerNameDay);
		// get the spinners from the layout
		spinnerDayNumber = (Spinner) findViewById(R.id.spinnerDayNumber);
		// get the spinners from the layout
		spinnerTerm = (Spinner) findViewById(R.id.spinnerTerm);
		// get the layouts from the view
		otherTermLayout = (LinearLayout) findViewById(R.id.otherTermLayout);

		
		// seta os campos com os dados do evento (novo ou existente)
		editTitle.setText(e.getTitle());
		editDescription.setText(e.getDescription());
		// Split the stored stamps by position: 0..10 is the date and 11..16 the HH:mm time. The
		// until field starts at the end date and is overwritten if the rule carries UNTIL.
		editTextStartDate.setText(e.getStartTimestamp().substring(0, 10));
		editTextEndDate.setText(e.getEndTimestamp().substring(0, 10));
		editTextStartTime.setText(e.getStartTimestamp().substring(11, 16));
		editTextEndTime.setText(e.getEndTimestamp().substring(11, 16));
		editTextUntil.setText(e.getEndTimestamp().substring(0, 10));

		checkBoxUrgent.setChecked(e.getUrgent());
		// All-day is derived by Tools from the two stamps, not from a stored flag.
		checkBoxAllDay.setChecked(Tools.isAllDay(e.getStartTimestamp(),e.getEndTimestamp()));
		if(checkBoxAllDay.isChecked()) {
			editTextStartTime.setVisibility(View.GONE);
			textViewTo.setVisibility(View.GONE);
			editTextEndDate.setVisibility(View.GONE);
			editTextEndTime.setVisibility(View.GONE);
		}

		// An empty first alert means none are stored. Otherwise each stored name is looked up in
		// alerts_array and the matching box is ticked; a name missing from that array gives index
		// -1 and get throws.
		if(e.getAlerts()[0].length()>0) for (String s : e.getAlerts()) alertsCheckBoxes.get(alerts_array.indexOf(s)).setChecked(true);
		// Hides or shows the start time, the "to" label and the end date and time. While they are
		// hidden, saveEvent derives the end from the start date alone.
		checkBoxAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					textViewTo.setVisibility(View.GONE);
					editTextStartTime.setVisibility(View.GONE);
					editTextEndDate.setVisibility(View.GONE);
					editTextEndTime.setVisibility(View.GONE);
				} else {
					textViewTo.setVisibility(View.VISIBLE);
					editTextStartTime.setVisibility(View.VISIBLE);
					editTextEndDate.setVisibility(View.VISIBLE);
					editTextEndTime.setVisibility(View.VISIBLE);
				}
			}
		});

		editLocation.setText(e.getLocationName());

		// cores do spinner lista de cores 
		SpinnerColorAdapter adapter = new SpinnerColorAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.colors));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerColor.setAdapter(adapter);
		// Position 4 is the default, replaced by the first colours entry that matches the stored
		// colour ignoring case.
		spinnerColor.setSelection(4);
		if(e.getColor().length()!=0) {
			String[] col = getResources().getStringArray(R.array.colors);
			for(int i=0; i<col.length;i++) if(e.getColor().equalsIgnoreCase(col[i])) { spinnerColor.setSelection(i); break; }
		}

		// Show or hide checkboxes and other based on the spinner selection changes
		spinnerDailyRepetition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Lets a daily preset choice re-tick the week boxes through resetDailyOptions.
				resetDailyOptions(pos);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {	}
		});

		// Show or hide checkboxes based on the spinner selection changes
		spinnerRepetition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,  int pos, long id) {
				// Positions are 0 none, 1 daily, 2 weekly, 3 monthly and 4 yearly; saveEvent and
				// parseRRule use the same numbers.
				switch (pos) {
				case 0: // none
					checkBoxesMonthsLayout.setVisibility(View.GONE);
					radioGroupOccurrencesType.setVisibility(View.GONE);	
					spinnerDailyRepetition.setVisibility(View.GONE);
					checkBoxesWeekDaysLayout.setVisibility(View.GONE);
					repeatEachLayout.setVisibility(View.GONE);
					break;
				case 1: // daily
					checkBoxesMonthsLayout.setVisibility(View.GONE);
					radioGroupOccurrencesType.setVisibility(View.VISIBLE);		
					checkBoxesWeekDaysLayout.setVisibility(View.GONE);
					textViewWeeks.setText("days");
					repeatEachLayout.setVisibility(View.VISIBLE);
					spinnerDailyRepetition.setVisibility(View.VISIBLE);
					// The preset spinner is made visible first, so resetDailyOptions clears the
					// week boxes before applying the current preset.
					resetDailyOptions(spinnerDailyRepetition.getSelectedItemPosition());
					break;
				case 2: // weekly
					checkBoxesMonthsLayout.setVisibility(View.GONE);
					radioGroupOccurrencesType.setVisibility(View.VISIBLE);	
					checkBoxesWeekDaysLayout.setVisibility(View.VISIBLE);
					textViewWeeks.setText("weeks");
					repeatEachLayout.setVisibility(View.VISIBLE);
					spinnerDailyRepetition.setVisibility(View.GONE);
					break;
				case 3: // monthly
					checkBoxesWeekDaysLayout.setVisibility(View.GONE);
					checkBoxesMonthsLayout.setVisibility(View.VISIBLE);
					radioGroupOccurrencesType.setVisibility(View.VISIBLE);
					// Monthly hides the interval row, while yearly shows it with the unit "years".
					repeatEachLayout.setVisibility(View.GONE);
					spinnerDailyRepetition.setVisibility(View.GONE);
					break;
				case 4: // yearly
					radioGroupOccurrencesType.setVisibility(View.VISIBLE);
					checkBoxesWeekDaysLayout.setVisibility(View.GONE);
					checkBoxesMonthsLayout.setVisibility(View.VISIBLE);
					textViewWeeks.setText("years");
					repeatEachLayout.setVisibility(View.VISIBLE);
					spinnerDailyRepetition.setVisibility(View.GONE);
					break;
				default: // none
					radioGroupOccurrencesType.setVisibility(View.GONE);		
					checkBoxesMonthsLayout.setVisibility(View.GONE);
					checkBoxesWeekDaysLayout.setVisibility(View.GONE);
					spinnerDailyRepetition.setVisibility(View.GONE);
					repeatEachLayout.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {	}
		});

		// rule[0] must be the FREQ part, as rrulegenerator writes it. An unknown frequency leaves
		// repetition at none.
		if(e.getRRule().length()>0) {
			String[] rule = e.getRRule().split(";");
			String freq = rule[0].split("=")[1];
			if(freq.equals("DAILY"))	parseRRule(1,rule); 
			else if(freq.equals("WEEKLY"))	parseRRule(2,rule);
			else if(freq.equals("MONTHLY"))	parseRRule(3,rule); 
			else if(freq.equals("YEARLY"))	parseRRule(4,rule);
			else	spinnerRepetition.setSelection(0); 
		}

		if(e.getState().length()!=0) {
			String[] col = getResources().getStringArray(R.array.machine_states);
			// The stored state is matched ignoring case against machine_states, which the state
			// spinner's positions follow.
			for(int i=0; i<col.length;i++) if(e.getState().equalsIgnoreCase(col[i])) spinnerState.setSelection(i);
		}

		// check if term is single element from spinner varray and set spinner values accordingly
		List<String> term_days = Arrays.asList(getResources().getStringArray(R.array.term_days));
		boolean gotElement = false;
		// A negative term count skips this block and leaves the term spinner at its default.
		if(e.getTermDays()>= 0) {
			// When the stored count is one of the term_days entries, that entry is selected in the
			// spinner.
			if(term_days.contains(""+e.getTermDays())){
				spinnerTerm.setSelection(term_days.indexOf(Integer.toString(e.getTermDays())));
				otherTermLayout.setVisibility(View.GONE);
				int t = this.term_days.indexOf(Integer.toString(e.getTermDays()));
				EditText dias = (EditText) findViewById(R.id.otherTermNum);
				dias.setText(""+t);
				gotElement = true;
			}
			// Otherwise position 8 is selected, the entry whose listener reveals the custom-day
			// field.
			if (!gotElement){
				spinnerTerm.setSelection(8);
			}
			// In both cases the custom layout is then shown, and otherTermNum ends up holding the
			// stored count, since this write comes after the one above.
			otherTermLayout.setVisibility(View.VISIBLE);
			EditText dias = (EditText) findViewById(R.id.otherTermNum);
			dias.setText(Integer.toString(e.getTermDays()));	
		}

		spinnerTerm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Position 8 lets the user type the count. Any other position copies that entry's
				// value into otherTermNum, which is the only field saveEvent reads for the term
				// days.
				if(position==8)
					otherTermLayout.setVisibility(View.VISIBLE);
				else {
					otherTermLayout.setVisibility(View.GONE );
					List<String> term_days = Arrays.asList(getResources().getStringArray(R.array.term_days));
					String t = term_days.get(position);
					EditText dias = (EditText) findViewById(R.id.otherTermNum);
					dias.setText(""+t);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// When the Title field loses focus validate if it is empty.
		editTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Clears the error on entering the field, and flags it on leaving it empty.
				if (hasFocus) {
					editTitle.setError(null);
				} else {
					if (editTitle.getText().length() == 0)
						editTitle.setError(getString(R.string.error_field_required));
				}
			}
		});
		//se chamada com a flag de Allday no Intent
		if(isAllDay) {
			// Applied last, so an all-day request in the intent overrides the all-day state
			// computed from the default stamps.
			editTextStartTime.setVisibility(View.GONE);
			textViewTo.setVisibility(View.GONE);
			editTextEndDate.setVisibility(View.GONE);
			editTextEndTime.setVisibility(View.GONE);	
			checkBoxAllDay.setChecked(true);
		}
	}


	// Preenche os campos relativos ao RRULE de acordo com as opções já escolhidas
	// Se recorrente fill with rrule parcel
	private void parseRRule(int pos, String[] rule) {
		// Selecting the repetition position lets its listener set visibility while the loop
		// restores values. Parts after FREQ may come in any order, and unknown keys such as WKST
		// are ignored.
		spinnerRepetition.setSelection(pos);
		switch(pos) {
		case 1: // daily
		case 2: // weekly
			for(int i=1; i<rule.length;i++) {
				String[] temp = rule[i].split("=");
				if(temp[0].equals("BYDAY")) {
					String[] days = temp[1].split(",");
					// Each day code is mapped through week_days_value to its box; an unknown code
					// gives -1 and get throws.
					for (String d:days) weekCheckBoxesAux.get(week_days_value.indexOf(d)).setChecked(true);
					// Picks the daily preset matching the ticked days, testing the largest set
					// first: MO to FR gives 1, else MO, WE, FR gives 2, else TU, TH gives 3, else
					// 0. Five weekdays also contain MO, WE and FR, so that order matters.
					setDailyRepetitions(temp);
				} else if(temp[0].equals("COUNT")) {
					radioGroupOccurrencesType.check(R.id.radioEndsAfter);
					editTextRepetitions.setText(temp[1]);	
				} else if(temp[0].equals("UNTIL")) {
					radioGroupOccurrencesType.check(R.id.radioUntil);
					// UNTIL is stored as yyyyMMdd followed by a time, so the first eight
					// characters are split back into yyyy-MM-dd for the field.
					editTextUntil.setText(temp[1].subSequence(0, 4)+"-"+temp[1].subSequence(4, 6)+"-"+temp[1].subSequence(6, 8));
				} else if(temp[0].equals("INTERVAL")) {
					editTextInterval.setText(temp[1]);
				}
			}
			break;
		case 3: // monthly
		case 4: // yearly
			for(int i=1; i<rule.length;i++) {
				String[] temp = rule[i].split("=");
				if(temp[0].equals("BYDAY")) {
					radioGroupRepetitionType.check(R.id.radioOnThe);
					// The first two characters are looked up in logical_days_value and the rest in
					// week_days_value, the same split rrulegenerator uses when it joins them.
					spinnerLogicalDay.setSelection(logical_days_value.indexOf(temp[1].substring(0, 2)));
					spinnerNameDay.setSelection(week_days_value.indexOf(temp[1].substring(2)));
				} else if(temp[0].equals("BYMONTH")) {
					String[] days = temp[1].split(",");
					// BYMONTH numbers are 1-based, so month 3 ticks box index 2.
					for (String d:days) monthCheckBoxesAux.get(Integer.parseInt(d)-1).setChecked(true);
				} else if(temp[0].equals("BYMONTHDAY")) {
					radioGroupRepetitionType.check(R.id.radioInThe);
					// The BYMONTHDAY value must appear in numbers_array for the spinner to find
					// its position.
					spinnerDayNumber.setSelection(numbers_array.indexOf(temp[1]));
				} else if(temp[0].equals("COUNT")) {
					radioGroupOccurrencesType.check(R.id.radioEndsAfter);
					editTextRepetitions.setText(temp[1]);	
				} else if(temp[0].equals("UNTIL")) {
					radioGroupOccurrencesType.check(R.id.radioUntil);
					editTextUntil.setText(temp[1].subSequence(0, 4)+"-"+temp[1].subSequence(4, 6)+"-"+temp[1].subSequence(6, 8));
				} else if(temp[0].equals("INTERVAL")) {
					editTextInterval.setText(temp[1]);
				}
			}
			break;
		}
	}

	// set spinnerDailyRepetition values according to existing rule
	private void setDailyRepetitions(String[] temp) {
		// MO,TU,WE,TH,FR
		if(temp[1].contains("MO") & temp[1].contains("TU") &  temp[1].contains("WE") &
				temp[1].contains("TH") & temp[1].contains("FR")) spinnerDailyRepetition.setSelection(1); 
		else if (temp[1].contains("MO") & temp[1].contains("WE") & temp[1].contains("FR")) spinnerDailyRepetition.setSelection(2);
		else if (temp[1].contains("TU") & temp[1].contains("TH")) spinnerDailyRepetition.setSelection(3);
		else spinnerDailyRepetition.setSelection(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.event, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch(item.getItemId()) {
		// Home closes the screen without saving.
		case android.R.id.home:
			finish();
			break;
			//  Discard event 
		case R.id.discard:
			// Shows the delete or discard confirmation built in onCreate.
			dialog.show();
			break;
			// Save the event to the database
		case R.id.save: saveEvent();
		break;

		default: break;
		}
		// Returns false for every item, including those handled above.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// Save the event to the database
	private void saveEvent() {
		// The fields hold only the date and HH:mm, so the seconds and zone offset are taken from
		// the stored stamp's tail from index 16.
		String start_timestamp = editTextStartDate.getText().toString() + "T" 
				+ editTextStartTime.getText().toString() + e.getStartTimestamp().substring(16);
		String end_timestamp;
		
		// For all-day events the start is reset to midnight of its date and the end is set equal
		// to it. Hour and minute become zero, but the parsed seconds are kept. If parsing fails,
		// the start stays as built from the fields.
		if (checkBoxAllDay.isChecked()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
			try{ 
				Date stop = sdf.parse(start_timestamp);
				Calendar fCal = Calendar.getInstance(); fCal.setTime(stop);
				fCal.set(fCal.get(Calendar.YEAR),fCal.get(Calendar.MONTH),fCal.get(Calendar.DAY_OF_MONTH),0,0);
				e.setStartTimestamp(sdf.format(fCal.getTime()));
				start_timestamp = sdf.format(fCal.getTime());
			} catch (ParseException e) { e.printStackTrace(); }
			e.setEndTimestamp(e.getStartTimestamp());
			end_timestamp = e.getStartTimestamp();
		} else 	end_timestamp = editTextEndDate.getText().toString() + "T" 
				+ editTextEndTime.getText().toString() + e.getEndTimestamp().substring(16);

		String alerts = new String();
		// Checked alert names are joined with ';' and the trailing one is cut. The first and third
		// boxes give alerts_array[0];alerts_array[2], and no boxes give an empty string.
		for(CheckBox c: alertsCheckBoxes) if(c.isChecked()) alerts+=alerts_array.get(alertsCheckBoxes.indexOf(c))+";"; 
		if(alerts.length()>0) alerts = alerts.substring(0, alerts.length()-1);
		// Get the RRULE
		String rrule = new String();
		// No repetition leaves the rule empty, which onCreate reads back as non-recurring.
		switch(spinnerRepetition.getSelectedItemPosition()) {
		case 1: rrule = rrulegenerator("DAILY"); break;
		case 2: rrule = rrulegenerator("WEEKLY"); break;
		case 3: rrule = rrulegenerator("MONTHLY"); break;
		case 4: rrule = rrulegenerator("YEARLY"); break;
		default: break;
		}
		Integer term_day = 0;
		EditText tv = (EditText) findViewById(R.id.otherTermNum);
		// Checked first: an empty otherTermNum stops the save with a prompt before the title is
		// checked, and non-numeric text makes parseInt throw.
		if(tv.getText().length()>0)	term_day = Integer.parseInt(tv.getText().toString());
		else {
			Toast.makeText(getApplicationContext(), getString(R.string.Insert_valid_days_number), Toast.LENGTH_SHORT).show();
			tv.setFocusableInTouchMode(true); tv.requestFocus(); tv.setError(getString(R.string.error_field_required));
			return;
		}
		if (editTitle.getText().length() == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.Fill_the_title_field), Toast.LENGTH_SHORT).show();
			editTitle.setFocusableInTouchMode(true); editTitle.requestFocus(); editTitle.setError(getString(R.string.error_field_required));
			return;
		} else if(!checkDateTimes(true, editTextStartTime.getText().toString())) {
			editTextEndDate.setFocusableInTouchMode(true); editTextEndDate.requestFocus();
			Toast.makeText(this, getString(R.string.Start_date_must_be_before_end_date), Toast.LENGTH_LONG).show();
		} else {
			//criar novo event e save Database
			datasource.open();
			// Id 0 marks a new event. Both calls copy the coordinates, term stamp, nid and
			// attachments unchanged from the loaded Event because the form has no fields for them,
			// and only create also passes the sync and edit stamps.
			if(e.getId()==0) {
				datasource.createEvent(editTitle.getText().toString(), editDescription.getText().toString(), 
						start_timestamp, end_timestamp, 
						(checkBoxUrgent.isChecked()?1:0), 
						e.getLocationLatitude(), e.getLocationLongitude(),(e.getLocationCoords()?1:0), 
						editLocation.getText().toString(), 
						spinnerColor.getSelectedItem().toString(), rrule, 
						spinnerState.getSelectedItem().toString(), 
						e.getTermTimestamp(), e.getNid(), alerts, e.getAttach(), e.getSyncTimestamp(), 
						e.getEditTimestamp(), term_day,
						stop_dates,stop_dates_nh);
			} else {
				datasource.updateEvent(e.getId(), editTitle.getText().toString(), editDescription.getText().toString(), 
						start_timestamp, end_timestamp, 
						(checkBoxUrgent.isChecked()?1:0), e.getLocationLatitude(),
						e.getLocationLongitude(),(e.getLocationCoords()?1:0), 
						editLocation.getText().toString(), 
						spinnerColor.getSelectedItem().toString(), rrule, 
						spinnerState.getSelectedItem().toString(), e.getTermTimestamp(), e.getNid(), 
						alerts, e.getAttach(), term_day,
						stop_dates,stop_dates_nh);
			} 
			datasource.close();

			Toast.makeText(getApplicationContext(), "Event saved", Toast.LENGTH_SHORT).show();
			// The screen closes only after a successful write.
			finish();
		}
	}

	// rrule generator RFC2445  - byweekno byyearday não é utilizado
	private String rrulegenerator(String rule) {
		// Builds an RFC 2445 recurrence string. INTERVAL is taken from the field text for every
		// frequency, and WKST=SU ends every rule. Weekly with interval 2, MO and WE ticked and
		// "ends after" 5 gives FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;COUNT=5;WKST=SU.
		String rrule="FREQ="+rule+";INTERVAL="+editTextInterval.getText();
		String BYAUX=new String();
		if (rule.equalsIgnoreCase("DAILY") || rule.equalsIgnoreCase("WEEKLY")) {	
			for(CheckBox c: weekCheckBoxesAux) {		
				if(c.isChecked()) {
					// Day codes are the box resource entry names SU to SA, so renaming those ids
					// changes the saved rule.
					BYAUX += getResources().getResourceEntryName(c.getId())+",";
				}
			} if (BYAUX.length()>0) rrule +=";BYDAY="+BYAUX.substring(0, BYAUX.length()-1);
		} if (rule.equalsIgnoreCase("MONTHLY") || rule.equalsIgnoreCase("YEARLY")) {	
			for(CheckBox c: monthCheckBoxesAux) {		
				if(c.isChecked()) {
					// Month box ids are _1 to _12, and dropping the underscore gives the month
					// number; ticking _3 and _12 yields BYMONTH=3,12.
					BYAUX += getResources().getResourceEntryName(c.getId()).replaceFirst("_", "")+",";
				}
			}
			if (BYAUX.length()>0) rrule +=";BYMONTH="+BYAUX.substring(0, BYAUX.length()-1);

			switch(radioGroupRepetitionType.getCheckedRadioButtonId()) {
			// Joins the logical day code to the weekday code, the pair parseRRule later splits
			// after two characters.
			case R.id.radioOnThe: rrule += ";BYDAY="+logical_days_value.get(spinnerLogicalDay.getSelectedItemPosition())
			+week_days_value.get(spinnerNameDay.getSelectedItemPosition());
			break;
			case R.id.radioInThe: rrule += ";BYMONTHDAY="+spinnerDayNumber.getSelectedItem().toString();
			break;
			default: break;
			}
		}
		// With neither ending radio checked, no COUNT or UNTIL is added, which under RFC 2445
		// means the rule has no end.
		switch (radioGroupOccurrencesType.getCheckedRadioButtonId()) {
		case R.id.radioEndsAfter: rrule += ";COUNT="+editTextRepetitions.getText();
		break;
		// The until date loses its dashes and gains T235959Z, the last second of that day in UTC.
		case R.id.radioUntil: rrule += ";UNTIL="+editTextUntil.getText().toString().replace("-", "")+"T235959Z";
		break;
		default: break;
		}
		return rrule+";WKST=SU"; 
	}


	// Dialogs to pick start and end dates and times
	public void showStartDatePickerDialog(View v) {	pickerDateField = 0;
	DialogFragment newFragment = new DatePickerFragment();
	newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	public void showEndDatePickerDialog(View v){ pickerDateField = 1;
	DialogFragment newFragment = new DatePickerFragment();
	newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	public void showUntilDatePickerDialog(View v){	pickerDateField = 2;
	DialogFragment newFragment = new DatePickerFragment();
	newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	/**
	 * Same pattern for times, with isStartTime choosing between the start and end time fields.
	 */
	public void showStartTimePickerDialog(View v) { isStartTime=true;
	DialogFragment newFragment = new TimePickerFragment();
	newFragment.show(getSupportFragmentManager(), "timePicker");
	}
	public void showEndTimePickerDialog(View v) {isStartTime=false;
	DialogFragment newFragment = new TimePickerFragment();
	newFragment.show(getSupportFragmentManager(), "timePicker");
	}

	// Dialog to pick start and end times
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the time currently shown in the field as the default values for the picker
			int hour, minute;
			// Seeds the picker from the chosen field, which must be HH:mm: characters 0..2 are the
			// hour and 3..5 the minute.
			if(isStartTime) {
				hour = Integer.parseInt(editTextStartTime.getText().toString().substring(0, 2));
				minute = Integer.parseInt(editTextStartTime.getText().toString().substring(3, 5));
			} else {
				hour = Integer.parseInt(editTextEndTime.getText().toString().substring(0, 2));
				minute = Integer.parseInt(editTextEndTime.getText().toString().substring(3, 5));
			}
			// Create a new instance of TimePickerDialog and return it
			return new TimePickerDialog(getActivity(), this, hour, minute,DateFormat.is24HourFormat(getActivity()));
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Zero-pads to HH:mm, so 9 and 5 become 09:05.
			String newHour = String.format("%02d",hourOfDay)+":"+String.format("%02d",minute);
			// check if still consistent and change it if not
			if(isStartTime) {
				// A start time that keeps the end after the start is written as is. Otherwise the
				// end moves to one hour after the new start, so a 23:30 start puts the end at
				// 00:30 on the next day.
				if (checkDateTimes(true, newHour)) { // Set Start Time
					editTextStartTime.setText(newHour);					
				} else { // Set Start Date and End date according to Start Time
					try {
						// The ':00+0000' tail matches the UTC parse in setNewEndDate.
						String start_timestamp = editTextStartDate.getText().toString() + "T" + newHour + ":00+0000";
						setNewEndDate(start_timestamp);
						editTextStartTime.setText(newHour);
					} catch (ParseException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), getString(R.string.Start_date_must_be_before_end_date), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// check if still consistent and change it if not
				if (checkDateTimes(false, newHour)) {
					editTextEndTime.setText(newHour);					
				} else {
					// An end time at or before the start is refused, and the field keeps its old
					// value.
					Toast.makeText(getActivity(), getString(R.string.End_date_must_be_after_start_date), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Serves the start, end and until date fields, choosing by pickerDateField, and keeps start
	 * before end after each pick.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the date currently shown in the field as the default date in the picker
			int year,month,day;
			// Fields hold yyyy-MM-dd; the month is shifted into the picker's 0-based range, so 03
			// becomes 2.
			if (pickerDateField==0) {
				year = Integer.parseInt(editTextStartDate.getText().toString().substring(0, 4));
				month = Integer.parseInt(editTextStartDate.getText().toString().substring(5, 7))-1;
				day = Integer.parseInt(editTextStartDate.getText().toString().substring(8, 10));
			}
			else if(pickerDateField==1){ 
				year = Integer.parseInt(editTextEndDate.getText().toString().substring(0, 4));
				month = Integer.parseInt(editTextEndDate.getText().toString().substring(5, 7))-1;
				day = Integer.parseInt(editTextEndDate.getText().toString().substring(8, 10));
			}
			else {
				// An empty until field falls back to the end date.
				if (editTextUntil.getText().toString().length()>0) {
					year =  Integer.parseInt(editTextUntil.getText().toString().substring(0, 4));
					month = Integer.parseInt(editTextUntil.getText().toString().substring(5, 7))-1;
					day = Integer.parseInt(editTextUntil.getText().toString().substring(8, 10));
				}
				else {
					year = Integer.parseInt(editTextEndDate.getText().toString().substring(0, 4));
					month = Integer.parseInt(editTextEndDate.getText().toString().substring(5, 7))-1;
					day = Integer.parseInt(editTextEndDate.getText().toString().substring(8, 10));
				}
			}
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			String oldStartDate = editTextStartDate.getText().toString();
			String oldEndDate = editTextEndDate.getText().toString();
			// month+1 undoes the picker's 0-based month before yyyy-MM-dd is written.
			if (pickerDateField==0)	editTextStartDate.setText(year+"-"+ String.format("%02d",month+1) +"-"+String.format("%02d",day));
			else if(pickerDateField==1) editTextEndDate.setText(year+"-"+ String.format("%02d",month+1) +"-"+String.format("%02d",day));
			else	editTextUntil.setText(year+"-"+ String.format("%02d",month+1) +"-"+String.format("%02d",day));
			// change End date to be consistent with Start Date and time
			if(!((pickerDateField==0 | pickerDateField==1) & 
					checkDateTimes(true, editTextStartTime.getText().toString())) 
					& (pickerDateField==0 | pickerDateField==1)) {
				// Reached only for the start or end field when checkDateTimes fails; until-date
				// picks never get here. A start date moved past the end pushes the end to one hour
				// after the start, and an end date moved before the start is rolled back with a
				// message.
				if (pickerDateField==0) {
					String start_timestamp = editTextStartDate.getText().toString() + "T" + editTextStartTime.getText().toString()+ ":00+0000";
					try { setNewEndDate(start_timestamp); } 
					catch (ParseException e) {
						Toast.makeText(getActivity(), getString(R.string.Start_date_must_be_before_end_date), Toast.LENGTH_LONG).show();
						// If the new start cannot be parsed, the start field returns to its
						// previous date.
						editTextStartDate.setText(oldStartDate);
					}
				} else {
					Toast.makeText(getActivity(), getString(R.string.End_date_must_be_after_start_date), Toast.LENGTH_LONG).show();
					editTextEndDate.setText(oldEndDate);
				}
			}
		}
	}

	// set end date and time to one hour after the given start timestamp
	private static void setNewEndDate(String start_timestamp) throws ParseException {
		// The end is the start plus one hour, so it rolls over midnight. For example, a 23:30
		// start gives an end of 00:30 on the next day. The fields hold the stamp's own time, so the
		// end is read in the stamp's +0000 zone, not the device's.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date stop = sdf.parse(start_timestamp);
		Calendar fCal = Calendar.getInstance(TimeZone.getTimeZone("UTC")); fCal.setTime(stop);
		fCal.add(Calendar.HOUR, 1); // Add one hour
		// The date comes from the UTC-formatted stamp and HH:mm from the UTC calendar fields, so
		// both halves describe the same moment.
		editTextEndDate.setText(sdf.format(fCal.getTime()).substring(0, 10));
		editTextEndTime.setText(String.format("%02d",fCal.get(Calendar.HOUR_OF_DAY))+":"+
				String.format("%02d",fCal.get(Calendar.MINUTE)));
	}

	// Verify if Start start date is before end date
	private static boolean checkDateTimes(boolean isStartTime, String newHour) {
		// All-day events pass without comparison because their times are hidden.
		if(checkBoxAllDay.isChecked()) return true;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
		
		String start_timestamp = editTextStartDate.getText().toString() + "T" + editTextStartTime.getText().toString() 
				+ e.getStartTimestamp().substring(16);
		// The side being edited takes newHour in place of its field text, so a picker value is
		// tested before it is written.
		if(isStartTime) 
				start_timestamp = editTextStartDate.getText().toString() + "T" + newHour
				+ e.getStartTimestamp().substring(16);
		String end_timestamp = editTextEndDate.getText().toString() + "T"+ editTextEndTime.getText().toString() 
				+ e.getEndTimestamp().substring(16);
		if(!isStartTime) 
				end_timestamp = editTextEndDate.getText().toString() + "T"+ newHour
				+ e.getEndTimestamp().substring(16);
		
		Date start, stop;
		try { 
			start = sdf.parse(start_timestamp);
			stop = sdf.parse(end_timestamp);
			// The test is strictly after: equal times such as 10:00 to 10:00 on the same date
			// fail, and so does unparsable field text.
			if(stop.after(start)) return true; 
		} catch (ParseException e1) { e1.printStackTrace(); }
		return false;
	}

	// reset Check Boxes and other daily options - week/second week etc based on daily spinner
	private void resetDailyOptions(int pos) {
		// Week boxes are cleared only while the daily preset spinner is shown, so weekly day
		// choices are not wiped.
		if(spinnerDailyRepetition.getVisibility()==View.VISIBLE) 
			for(CheckBox box: weekCheckBoxesAux) box.setChecked(false);
		// Presets apply only when some repetition is chosen. Preset 0 shows the interval row;
		// presets 1 to 3 hide it and tick fixed indexes with SU at 0: 1 to 5 for weekdays, 1, 3
		// and 5 for MO, WE and FR, and 2 and 4 for TU and TH.
		if(spinnerRepetition.getSelectedItemPosition()!=0) {	
			switch(pos) {
			case 0: repeatEachLayout.setVisibility(View.VISIBLE); break;
			case 1: // Weekdays
				repeatEachLayout.setVisibility(View.GONE);
				for(int i=1; i<=5; i++) { weekCheckBoxesAux.get(i).setChecked(true); }
				break;
			case 2: // MWF
				repeatEachLayout.setVisibility(View.GONE);
				weekCheckBoxesAux.get(1).setChecked(true); weekCheckBoxesAux.get(3).setChecked(true); weekCheckBoxesAux.get(5).setChecked(true);
				break;
			case 3: // TT
				repeatEachLayout.setVisibility(View.GONE);
				weekCheckBoxesAux.get(2).setChecked(true); weekCheckBoxesAux.get(4).setChecked(true); 	
				break;
			default: break;
			}
		}
	}
}
