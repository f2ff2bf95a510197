/*
 * Loads the country list from a raw resource on each loadCountryCodes call and hands it to the
 * attached view, then filters that same list on each search. attachView must come before
 * loadCountryCodes or search, because both call the view. onDestroy drops the view, so neither may
 * run after it. search only sees what the last load kept.
 */
package com.dornemex.eas.eclite.ui.login.presenter;

import android.content.Context;

import com.dornemex.eas.eclite.model.CountryCode;
import com.dornemex.eas.eclite.ui.login.contract.CountryContract;
import com.melvenix.client.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the countries of res/raw/country_codes (lines "name|code|letter", in list order) and
 * filters them by a search text.
 */
public class CountryCodePresenter {

    private CountryContract.CountryView view;
    private final List<CountryCode> countries = new ArrayList<CountryCode>();

    public void attachView(CountryContract.CountryView view) {
        this.view = view;
    }

    public void loadCountryCodes(Context context) {
        // Clearing first makes a second load replace the list instead of doubling each country.
        countries.clear();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.country_codes), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split("\\|");
                // Lines without exactly three fields are skipped: "A|1" splits into two parts and
                // a blank line into one, so neither is kept.
                if (parts.length == 3) {
                    CountryCode country = new CountryCode();
                    country.name = parts[0];
                    country.code = parts[1];
                    country.letter = parts[2];
                    countries.add(country);
                }
            }
            reader.close();
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so the view gets no list at all.
            throw new IllegalStateException(e);
        }
        view.showCountries(countries);
    }

    /**
     * Countries whose name or code holds the text; all of them for an empty text.
     */
    public void search(String text) {
        List<CountryCode> found = new ArrayList<CountryCode>();
        for (CountryCode country : countries) {
            // Matching is a case-sensitive substring test. An empty text is contained in every
            // string, so it returns every country.
            if (country.name.contains(text) || country.code.contains(text)) {
                found.add(country);
            }
        }
        view.updateCountries(found);
    }

    public void onDestroy() {
        view = null;
    }
}
