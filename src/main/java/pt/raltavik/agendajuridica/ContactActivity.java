/*
 * Shows one contact's details, all passed in as string extras on the Intent that starts this
 * activity. onCreate reads every extra and puts the first name in the title view. For each field
 * that has a value it inflates a contact_field row, fills in the label and value, and appends the
 * row to ContactFieldWrapper, so rows always appear in the order of the checks. Some rows fold a
 * second value into the first. Email, web, phone and address values become tappable.
 */
package pt.raltavik.agendajuridica;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.regex.Pattern;

public class ContactActivity extends SherlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // The findViewById lookups below need this layout set first; before it they return null.
        setContentView(R.layout.activity_contact);
        // Each value below has equals called on it, so the sender must supply every key. A key
        // left out reads as null here, not as the text "null".
        Intent myIntent = getIntent();
        String nome1 = myIntent.getStringExtra("nome1");
        String nome2 = myIntent.getStringExtra("nome2");
        String email = myIntent.getStringExtra("email");
        String email2 = myIntent.getStringExtra("email2");
        String www = myIntent.getStringExtra("www");
        String tel1 = myIntent.getStringExtra("tel1");
        String tel2 = myIntent.getStringExtra("tel2");
        String fax = myIntent.getStringExtra("fax");
        String morada1 = myIntent.getStringExtra("morada1");
        String morada2 = myIntent.getStringExtra("morada2");
        String localidade = myIntent.getStringExtra("localidade");
        String cp3 = myIntent.getStringExtra("cp3");
        String cp4 = myIntent.getStringExtra("cp4");
        String pais = myIntent.getStringExtra("pais");
        String gps_n = myIntent.getStringExtra("gps_n");
        String gps_w = myIntent.getStringExtra("gps_w");
        String notas = myIntent.getStringExtra("notas");
        LayoutInflater li = getLayoutInflater();
        LinearLayout cf = (LinearLayout) findViewById(R.id.ContactFieldWrapper);
        TextView twName = (TextView) findViewById(R.id.textView_nome);
        twName.setText(nome1);
        // Missing fields arrive as the text "null"
        if (!nome2.equals("null")) {
            // Inflating with a null parent drops the layout_ attributes on the row's root; addView
            // then gives the row default layout params.
            View vi = li.inflate(R.layout.contact_field, null);
            TextView label = (TextView) vi.findViewById(R.id.textView1_field_label);
            label.setText(getString(R.string.Name));
            TextView value = (TextView) vi.findViewById(R.id.textView2_field_value);
            value.setText(nome2);
            cf.addView(vi);
        }
        if (!email.equals("null")) {
            View vi = li.inflate(R.layout.contact_field, null);
            if (!email2.equals("null")) {
                email = email + ", " + email2;
            }
            TextView label = (TextView) vi.findViewById(R.id.textView1_field_label);
            label.setText(getString(R.string.Email));
            TextView value = (TextView) vi.findViewById(R.id.textView2_field_value);
            value.setText(email);
            // Linkify finds each address in the joined text separately, so both become their own
            // mailto links.
            Linkify.addLinks(value, Linkify.EMAIL_ADDRESSES);
            cf.addView(vi);
        }
        if (!www.equals("null")) {
            View vi = li.inflate(R.layout.contact_field, null);
            TextView label = (TextView) vi.findViewById(R.id.textView1_field_label);
            label.setText(getString(R.string.Home_Site));
            TextView value = (TextView) vi.findViewById(R.id.textView2_field_value);
            value.setText(www);
            Linkify.addLinks(value, Linkify.WEB_URLS);
            cf.addView(vi);
        }
        if (!tel1.equals("null")) {
            View vi = li.inflate(R.layout.contact_field, null);
            if (!tel2.equals("null")) {
                tel1 = tel1 + ", " + tel2;
            }
            TextView label = (TextView) vi.findViewById(R.id.textView1_field_label);
            label.setText(getString(R.string.Telephone));
            TextView value = (TextView) vi.findViewById(R.id.textView2_field_value);
            value.setText(tel1);
            // Matches three groups of three digits split by any one character, e.g. "212 345 678"
            // or "212-345-678". Each match becomes a link to "tel:" plus the matched text. Numbers
            // in other shapes stay plain text.
            Pattern pattern = Pattern.compile("\\d{3}.\\d{3}.\\d{3}");
            Linkify.addLinks(value, pattern, "tel:");
            cf.addView(vi);
        }
        // The fax row is plain text with no link.
        if (!fax.equals("null")) {
            View vi = li.inflate(R.layout.contact_field, null);
            TextView label = (TextView) vi.findViewById(R.id.textView1_field_label);
            label.setText(getString(R.string.Fax));
            TextView value = (TextView) vi.findViewById(R.id.textView2_field_value);
            value.setText(fax);
            cf.addView(vi);
        }
        if (!morada1.equals("null")) {
            if (!morada2.equals("null")) {
                // Builds the address in a fixed order: street lines, cp3, country, then locality.
                // For example "Rua A", "3 Esq", "100", "PT", "Lisboa" gives "Rua A, 3 Esq 100, PT,
                // Lisboa". cp4 is not part of it.
                morada1 = morada1 + ", " + morada2;
            }
            View vi = li.inflate(R.layout.contact_field, null);
            TextView label = (TextView) vi.findViewById(R.id.textView1_field_label);
            label.setText(getString(R.string.Address));
            if (!cp3.equals("null")) {
                morada1 = morada1 + " " + cp3;
            }
            if (!pais.equals("null")) {
                morada1 = morada1 + ", " + pais;
            }
            if (!localidade.equals("null")) {
                morada1 = morada1 + ", " + localidade;
            }
            // Underlines the whole string so the address reads as a link, since it gets a click
            // handler rather than a Linkify span.
            final SpannableString content = new SpannableString(morada1);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            TextView value = (TextView) vi.findViewById(R.id.textView2_field_value);
            value.setTextColor(0xFF33B5E5);
            value.setText(content);
            // Tapping the address opens it in a maps app
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toString drops the underline span and passes the plain address text as the
                    // geo query. The 0,0 point is a placeholder that the q text overrides.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + content.toString()));
                    ContactActivity.this.startActivity(intent);
                }
            });
            cf.addView(vi);
        }
        // The postal code row is built apart from the address row and joins values in another
        // order. "1000", "100", "Lisboa", "PT" gives "1000 - 100 Lisboa, PT", so cp3, locality and
        // country can show in both rows.
        if (!cp4.equals("null")) {
            View vi = li.inflate(R.layout.contact_field, null);
            if (!cp3.equals("null")) {
                cp4 = cp4 + " - " + cp3;
            }
            if (!localidade.equals("null")) {
                cp4 = cp4 + " " + localidade;
            }
            if (!pais.equals("null")) {
                cp4 = cp4 + ", " + pais;
            }
            TextView label = (TextView) vi.findViewById(R.id.textView1_field_label);
            label.setText(getString(R.string.Postal_Code));
            TextView value = (TextView) vi.findViewById(R.id.textView2_field_value);
            value.setText(cp4);
            cf.addView(vi);
        }
        if (!gps_n.equals("null")) {
            View vi = li.inflate(R.layout.contact_field, null);
            // Coordinates are joined as received, e.g. "38.7, -9.1", with no link or number check.
            if (!gps_w.equals("null")) {
                gps_n = gps_n + ", " + gps_w;
            }
            TextView label = (TextView) vi.findViewById(R.id.textView1_field_label);
            label.setText(getString(R.string.Coordinates));
            TextView value = (TextView) vi.findViewById(R.id.textView2_field_value);
            value.setText(gps_n);
            cf.addView(vi);
        }
        if (!notas.equals("null")) {
            View vi = li.inflate(R.layout.contact_field, null);
            TextView label = (TextView) vi.findViewById(R.id.textView1_field_label);
            label.setText(getString(R.string.Notes));
            TextView value = (TextView) vi.findViewById(R.id.textView2_field_value);
            value.setText(notas);
            cf.addView(vi);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // The up arrow is only turned on for API 11 and above, but the title is set on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getString(R.string.Contact));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow. Finishing the activity returns to whatever screen
            // is below it in the back stack instead of opening a parent activity.
            case android.R.id.home:
                finish();
                consumed = true;
                break;
            default:
                // Other items go to the superclass, which decides whether they are consumed.
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
