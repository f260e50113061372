/*
 * Backs a contact list that shows an alphabetic section header above each new initial. The
 * constructor sorts the caller's list in place by first name with accents folded. getView then
 * compares each row's folded initial with the row above to decide whether its header shows.
 * getPositionForSection scans the same folded initials for the first match. The inflater is a
 * static field shared by every instance and is reset by each constructor.
 */
package pt.raltavik.agendajuridica.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pt.raltavik.agendajuridica.R;
import pt.raltavik.agendajuridica.database.Contact;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private static LayoutInflater inflater = null;
	private ArrayList<Contact> contacts;
	private int layout;

	public ContactAdapter(Context context, ArrayList<Contact> contacts,
			int layout) {
		this.layout = layout;
		this.context = context;
		// The sort reorders the caller's own ArrayList, and the header logic in getView needs this
		// order so that contacts with equal initials sit next to each other.
		Collections.sort(contacts, new CustomComparator());
		this.contacts = contacts;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clear() {
		this.contacts = new ArrayList<Contact>();
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.contacts.size();
	}

	public Contact getItem(int position) {
		return this.contacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Upper-cases first so that only capital forms need mapping, e.g. "ágata" becomes "AGATA";
	 * accented letters outside these classes pass through unchanged.
	 */
	private String removeAccents(String text) {
		text = text.toUpperCase();
		text = text.replaceAll("[ÁÀÂÃ]", "A");
		text = text.replaceAll("[ÉÈ]", "E");
		text = text.replaceAll("[ÓÔÕ]", "O");
		text = text.replaceAll("[ÚÜ]", "U");
		text = text.replaceAll("[Ç]", "C");
		return text;
	}
	public class CustomComparator implements Comparator<Contact> {
        @Override
        public int compare(Contact o1, Contact o2) {
        	// String.compareTo orders by char code, not by locale, so after folding "Álvaro" sorts
        	// among the other A names instead of after Z.
        	return removeAccents(o1.getNome1()).compareTo(removeAccents(o2.getNome1()));
        }
    }
	

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (inflater != null) {
			if (convertView == null)
				view = inflater.inflate(this.layout, null);

			TextView sectionTextView = (TextView) view
					.findViewById(R.id.textView_Section);
			String DISPLAYED_FIELD = contacts.get(position).getNome1();
			// charAt(0) throws StringIndexOutOfBoundsException if the name is empty.
			char c = removeAccents(DISPLAYED_FIELD.toUpperCase()).charAt(0);

			// show the section header only where the first letter changes
			sectionTextView.setVisibility(View.VISIBLE);
			if (position == 0) {
				sectionTextView.setText(" "
						+ removeAccents(DISPLAYED_FIELD.substring(0, 1))
								.toUpperCase());
			} else {
				String PREV_DISPLAYED_FIELD = contacts.get(position - 1).getNome1();
				char k = removeAccents(PREV_DISPLAYED_FIELD.toUpperCase()).charAt(0);

				if (c != k) {
					sectionTextView.setText(" "
							+ removeAccents(DISPLAYED_FIELD.substring(0, 1))
									.toUpperCase());
				} else {
					// VISIBLE is set just above before any branch runs, so a recycled row whose
					// header was hidden gets it back when its new initial differs.
					sectionTextView.setVisibility(View.GONE);
				}
			}

			((TextView) view.findViewById(R.id.text1)).setText(contacts.get(
					position).getNome1());
			// The tag carries the contact's nid so a click handler can read it from the view.
			view.findViewById(R.id.text1).setTag(contacts.get(
					position).getNid());
		}
		return view;
	}

	public int getPositionForSection(int section) {
		for (int i = 0; i < contacts.size(); i++) {
			String DISPLAYED_FIELD = contacts.get(i).getNome1();
			char initial = removeAccents(DISPLAYED_FIELD.toUpperCase()).charAt(0);
			// The section arrives as a character code, so 65 matches an initial of 'A'; -1 is
			// returned when no contact starts with that letter.
			if (initial == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		return null;
	}

}
