/*
 * Builds a country list sorted by name without regard to case, shows it through one
 * CountryAdapter, and connects that adapter to both the search field and item taps. The countries
 * list and countryAdapter are filled once in onCreate and shared by the listeners set up there. A
 * tap goes through returnCountry, which sets RESULT_OK with the country's extras and finishes. The
 * back arrow finishes with RESULT_CANCELED and no data.
 */
package com.elrotia.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.faras.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import adapters.CountryAdapter;
import app.model.Country;

/**
 * Country picker (opened by CountriesLauncher with request code 1203). Lists every known country
 * with its flag and dialling code, filtered by the search field. A tap returns
 * KEY_COUNTRY_NAME, KEY_COUNTRY_ISD_CODE and KEY_COUNTRY_FLAG (a drawable id) to the caller.
 */
public class CountriesActivity extends AppCompatActivity {

    /**
     * Optional extra: when it is missing or empty, the layout's own title text is kept.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_COUNTRY_NAME = "KEY_COUNTRY_NAME";
    public static final String KEY_COUNTRY_ISD_CODE = "KEY_COUNTRY_ISD_CODE";
    public static final String KEY_COUNTRY_FLAG = "KEY_COUNTRY_FLAG";

    private final ArrayList<Country> countries = new ArrayList<>();
    private CountryAdapter countryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);

        TextView titleText = findViewById(R.id.tvCountriesTitle);
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        findViewById(R.id.ivCountriesBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends no Intent, so the caller receives null data alongside
                // RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        countries.addAll(Country.getAll());
        // The adapter's A-Z index expects the list in name order.
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                // compareToIgnoreCase orders "andorra" and "Angola" as if both were lower case, so
                // mixed capitals do not split the list.
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        countryAdapter = new CountryAdapter(this, R.layout.item_country, countries);
        ListView countryList = findViewById(R.id.lvCountries);
        countryList.setFastScrollEnabled(true);
        countryList.setAdapter(countryAdapter);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter, which the search filter acts on, rather than
                // from the countries list.
                returnCountry(countryAdapter.getItem(position));
            }
        });

        EditText searchField = findViewById(R.id.etCountrySearch);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Receives the whole field text on every change, not only the typed part: typing
                // "in" filters with "i", then with "in".
                countryAdapter.filterCountries(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void returnCountry(Country country) {
        Intent result = new Intent();
        result.putExtra(KEY_COUNTRY_NAME, country.getName());
        result.putExtra(KEY_COUNTRY_ISD_CODE, country.getDialCode());
        // The flag goes out as an int drawable id, so the caller must read this extra as an int.
        result.putExtra(KEY_COUNTRY_FLAG, country.getFlagResId());
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
