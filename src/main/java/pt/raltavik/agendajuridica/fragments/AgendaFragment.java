/*
 * Shows the stored agenda events as a list and opens an event's description screen when a row is
 * tapped. onCreateView builds the adapter with an empty list, and onViewCreated then fills it
 * through refreshAgenda. The agenda field holds the same list the adapter shows, so a tapped
 * position indexes both.
 */
package pt.raltavik.agendajuridica.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

import pt.raltavik.agendajuridica.EventDescriptionActivity;
import pt.raltavik.agendajuridica.R;
import pt.raltavik.agendajuridica.database.Event;
import pt.raltavik.agendajuridica.database.EventsDataSource;
import pt.raltavik.agendajuridica.tools.EventsAgendaAdapter;

public class AgendaFragment extends SherlockFragment {
	
	private EventsDataSource datasource;
	ArrayList<Event> agenda;
	ListView lv;
	EventsAgendaAdapter la;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		datasource = new EventsDataSource(getActivity());
		// The adapter starts empty; rows appear only after refreshAgenda hands it a list.
		la = new EventsAgendaAdapter(getActivity(), new ArrayList<Event>(), R.layout.agenda_row);
		lv = (ListView)inflater.inflate(R.layout.agenda_fragment, null);
		lv.setAdapter(la);
		return lv;
		
	}
	
	@Override
	  public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    
	    refreshAgenda();
	    
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    	@Override
	        public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
	    		
	    		Intent intent = new Intent(getActivity().getApplicationContext(), EventDescriptionActivity.class);
	    		// The position indexes agenda, which matches the rows only because refreshAgenda
	    		// gave the adapter this same list.
	    		intent.putExtra("id", agenda.get(position).getId());
	    		// NEW_TASK is needed because the activity is started from the application context
	    		// rather than from an activity.
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().getApplicationContext().startActivity(intent);
						
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		datasource.close();
	}
	
	/**
	 * Public so other fragments can reload this list; it opens and closes the data source itself,
	 * so callers need not open it.
	 */
	public void refreshAgenda() 
	{
		datasource.open();
		agenda = datasource.getAgenda();
		la.setEvents(agenda);
		la.notifyDataSetChanged();
		datasource.close();
	}
}
