/*
 * Drives a spinner of colour swatches: each array entry goes through Color.parseColor and paints
 * the background of android.R.id.text1, both in the closed view and in the dropdown. The closed
 * view inflates the constructor's resource. The dropdown inflates the resource stored by
 * setDropDownViewResource, which stays 0 until that method is called.
 */
package pt.raltavik.agendajuridica.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SpinnerColorAdapter extends ArrayAdapter<Object> {
	private Activity activity;
	private static LayoutInflater inflater = null;
	private String[] colors;
	private int resource;
    private int dropDownResource;
	
	public SpinnerColorAdapter(Activity context, int resource,
			String[] objects) {
		super(context, resource, objects);
		this.resource = resource; 
		this.activity = context;
		this.colors = objects;
		if (this.activity != null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (inflater != null && convertView == null)
			view = inflater.inflate(this.resource, null);

		TextView swatch = (TextView) view.findViewById(android.R.id.text1);
		// Only the background is set here; the entry is not written as text. An entry that
		// parseColor cannot read throws IllegalArgumentException.
		swatch.setBackgroundColor(Color.parseColor(colors[position]));		
		return view;
	}
	
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        // The id is kept because initView inflates the dropdown rows itself instead of using
        // ArrayAdapter's own dropdown inflation.
        this.dropDownResource = resource;
    }

    @Override
    public View getDropDownView(int position, View convertview, ViewGroup parent) {
        // Dropdown rows go through initView, which differs from getView only in the layout it
        // inflates.
        return initView(position, convertview);
    }

    private View initView(int position, View convertView) {
        
        View view = convertView;
        
		if (inflater != null && convertView == null)
			view = inflater.inflate(this.dropDownResource, null);
			
    	TextView swatch = (TextView) view.findViewById(android.R.id.text1);
		swatch.setBackgroundColor(Color.parseColor(colors[position]));		
			
		return view;
    }
	

}
