/*
 * Returns the tapped country's code and name to the caller of CountryCodeActivity, then closes the
 * picker.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dornemex.eas.eclite.model.CountryCode;

/**
 * The tapped country is the picker's result.
 */
class CountryItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * These extra keys are shared with CountryCodeHelper, which reads the same constants when the
     * result arrives.
     */
    static final String EXTRA_CODE = "extra_country_code";
    static final String EXTRA_NAME = "extra_country_name";

    private final CountryCodeActivity owner;

    CountryItemClickListener(CountryCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the tapped position is used as it is; for example, a row with code
        // "+86" sends "+86" back.
        CountryCode country = owner.countryAdapter.getItem(position);
        owner.setResult(Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_CODE, country.code).putExtra(EXTRA_NAME, country.name));
        owner.finish();
    }
}
