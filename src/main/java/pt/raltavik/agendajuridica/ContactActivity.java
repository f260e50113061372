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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.regex.Pattern;

/**
 * Shows one contact from intent extras, adding a labelled row per field in the order of the blocks
 * below.
 */
public class ContactActivity extends SherlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.activity_contact);
        // Every extra read here must be non-null, since each one is compared with equals; an
        // absent value has to arrive as the text "null".
        Intent myIntent = getIntent();
        String nome1 = myIntent.getStringExtra("nome1");
        String nome2 = myIntent.getStringExtra("nome2");
        String email = myIntent.getStringExtra("email");
        final String email2 = myIntent.getStringExtra("email2");
        String www = myIntent.getStringExtra("www");
        String tel1 = myIntent.getStringExtra("tel1");
        String tel2 = myIntent.getStringExtra("tel2");
        String fax = myIntent.getStringExtra("fax");
        String morada1 = myIntent.getStringExtra("morada1");
        String morada2 = myIntent.getStringExtra("morada2");
        final String localidade = myIntent.getStringExtra("localidade");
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
            // With a null parent, the row's root layout params are dropped and the LinearLayout
            // defaults apply when it is added.
            View vi = li.inflate(R.layout.contact_field, (ViewGroup) null);
            TextView tw1 = (TextView) vi.findViewById(R.id.textView1_field_label);
            tw1.setText(getString(R.string.Name));
            TextView tw2 = (TextView) vi.findViewById(R.id.textView2_field_value);
            tw2.setText(nome2);
            cf.addView(vi);
        }
        if (!email.equals("null")) {
            View vi2 = li.inflate(R.layout.contact_field, (ViewGroup) null);
            // The second address is shown only when the first is present; "a, b" becomes a single
            // row.
            if (!email2.equals("null")) {
                email = String.valueOf(email) + ", " + email2;
            }
            TextView tw12 = (TextView) vi2.findViewById(R.id.textView1_field_label);
            tw12.setText(getString(R.string.Email));
            TextView tw22 = (TextView) vi2.findViewById(R.id.textView2_field_value);
            tw22.setText(email);
            // 2 = Linkify.EMAIL_ADDRESSES
            Linkify.addLinks((TextView) vi2.findViewById(R.id.textView2_field_value), 2);
            cf.addView(vi2);
        }
        if (!www.equals("null")) {
            View vi3 = li.inflate(R.layout.contact_field, (ViewGroup) null);
            TextView tw13 = (TextView) vi3.findViewById(R.id.textView1_field_label);
            tw13.setText(getString(R.string.Home_Site));
            TextView tw23 = (TextView) vi3.findViewById(R.id.textView2_field_value);
            tw23.setText(www);
            // 1 = Linkify.WEB_URLS
            Linkify.addLinks((TextView) vi3.findViewById(R.id.textView2_field_value), 1);
            cf.addView(vi3);
        }
        if (!tel1.equals("null")) {
            View vi4 = li.inflate(R.layout.contact_field, (ViewGroup) null);
            if (!tel2.equals("null")) {
                tel1 = String.valueOf(tel1) + ", " + tel2;
            }
            TextView tw14 = (TextView) vi4.findViewById(R.id.textView1_field_label);
            tw14.setText(getString(R.string.Telephone));
            TextView tw24 = (TextView) vi4.findViewById(R.id.textView2_field_value);
            tw24.setText(tel1);
            // The separators may be any single character, so "222 333 444" or "222-333-444" become
            // "tel:" links, while numbers in other shapes stay plain text.
            Pattern pattern = Pattern.compile("\\d{3}.\\d{3}.\\d{3}");
            Linkify.addLinks((TextView) vi4.findViewById(R.id.textView2_field_value), pattern, "tel:");
            cf.addView(vi4);
        }
        if (!fax.equals("null")) {
            View vi5 = li.inflate(R.layout.contact_field, (ViewGroup) null);
            TextView tw15 = (TextView) vi5.findViewById(R.id.textView1_field_label);
            tw15.setText(getString(R.string.Fax));
            TextView tw25 = (TextView) vi5.findViewById(R.id.textView2_field_value);
            tw25.setText(fax);
            cf.addView(vi5);
        }
        // A second address line, postal suffix, country or locality is shown only when the first
        // line is present. For example, "A", "B", "100", "P", "L" gives "A, B 100, P, L". The
        // country comes before the locality here but after it in the postal code row.
        if (!morada1.equals("null")) {
            if (!morada2.equals("null")) {
                morada1 = String.valueOf(morada1) + ", " + morada2;
            }
            View vi6 = li.inflate(R.layout.contact_field, (ViewGroup) null);
            TextView tw16 = (TextView) vi6.findViewById(R.id.textView1_field_label);
            tw16.setText(getString(R.string.Address));
            if (!cp3.equals("null")) {
                morada1 = String.valueOf(morada1) + " " + cp3;
            }
            if (!pais.equals("null")) {
                morada1 = String.valueOf(morada1) + ", " + pais;
            }
            if (!localidade.equals("null")) {
                morada1 = String.valueOf(morada1) + ", " + localidade;
            }
            // The underline covers the whole text, so the entire row reads as a link. It is final
            // because the click listener below builds its query from it.
            final SpannableString content = new SpannableString(morada1);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            TextView tw26 = (TextView) vi6.findViewById(R.id.textView2_field_value);
            tw26.setTextColor(-13388315);
            tw26.setText(content);
            // Tapping the address opens it in a maps app
            tw26.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 0,0 coordinates are a placeholder, and the maps app searches for the
                    // composed address text.
                    String str = "geo:0,0?q=" + content.toString();
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    ContactActivity.this.startActivity(intent);
                }
            });
            cf.addView(vi6);
        }
        // This row depends on cp4 alone, so cp3 without cp4 appears only in the address row. For
        // example, "4000", "123", "L", "P" gives "4000 - 123 L, P".
        if (!cp4.equals("null")) {
            View vi7 = li.inflate(R.layout.contact_field, (ViewGroup) null);
            if (!cp3.equals("null")) {
                cp4 = String.valueOf(cp4) + " - " + cp3;
            }
            if (!localidade.equals("null")) {
                cp4 = String.valueOf(cp4) + " " + localidade;
            }
            if (!pais.equals("null")) {
                cp4 = String.valueOf(cp4) + ", " + pais;
            }
            TextView tw17 = (TextView) vi7.findViewById(R.id.textView1_field_label);
            tw17.setText(getString(R.string.Postal_Code));
            TextView tw27 = (TextView) vi7.findViewById(R.id.textView2_field_value);
            tw27.setText(cp4);
            cf.addView(vi7);
        }
        if (!gps_n.equals("null")) {
            View vi8 = li.inflate(R.layout.contact_field, (ViewGroup) null);
            // The second coordinate is joined only when the first is present, as "n, w".
            if (!gps_w.equals("null")) {
                gps_n = String.valueOf(gps_n) + ", " + gps_w;
            }
            TextView tw18 = (TextView) vi8.findViewById(R.id.textView1_field_label);
            tw18.setText(getString(R.string.Coordinates));
            TextView tw28 = (TextView) vi8.findViewById(R.id.textView2_field_value);
            tw28.setText(gps_n);
            cf.addView(vi8);
        }
        if (!notas.equals("null")) {
            View vi9 = li.inflate(R.layout.contact_field, (ViewGroup) null);
            TextView tw19 = (TextView) vi9.findViewById(R.id.textView1_field_label);
            tw19.setText(getString(R.string.Notes));
            TextView tw29 = (TextView) vi9.findViewById(R.id.textView2_field_value);
            tw29.setText(notas);
            cf.addView(vi9);
        }
    }

    @TargetApi(11)
    private void setupActionBar() {
        // The up affordance is enabled only on API 11 and later, while the title is set on every
        // version.
        if (Build.VERSION.SDK_INT >= 11) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getString(R.string.Contact));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            // Home just closes this screen and returns to whatever started it.
            case android.R.id.home:
                finish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
