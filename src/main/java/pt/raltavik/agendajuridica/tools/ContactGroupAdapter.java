/*
 * Binds contact groups, in the caller's order and without sorting, to rows that show each group's
 * name and store its tid as the text view's tag.
 */
package pt.raltavik.agendajuridica.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pt.raltavik.agendajuridica.R;
import pt.raltavik.agendajuridica.database.ContactGroup;

public class ContactGroupAdapter extends BaseAdapter {
	private Context context;
	private static LayoutInflater inflater = null;
	private ArrayList<ContactGroup> contactgroups;
	private int layout;

	public ContactGroupAdapter(Context context, ArrayList<ContactGroup> contactgroups,
			int layout) {
		this.layout = layout;
		this.context = context;
		this.contactgroups = contactgroups;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Assigns a new empty list rather than emptying the old one, so the ArrayList passed to the
	 * constructor keeps its items.
	 */
	public void clear() {
		this.contactgroups = new ArrayList<ContactGroup>();
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.contactgroups.size();
	}

	public ContactGroup getItem(int position) {
		return this.contactgroups.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// With no inflater the convertView is returned as given, which is null for a fresh row.
		if (inflater != null) {
			if (convertView == null)
				view = inflater.inflate(this.layout, null);
			((TextView) view.findViewById(R.id.text1)).setText(contactgroups.get(
					position).getName());
			view.findViewById(R.id.text1).setTag(contactgroups.get(
					position).getTid());
		}
		return view;
	}

}
