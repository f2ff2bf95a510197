package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The country code in front of a phone field: China (+86) at first, another one picked in
 * CountryCodeActivity (request 118).
 */
class CountryCodeHelper {

    static final int REQUEST_COUNTRY = 118;

    private final Activity activity;
    private Fragment fragment;
    private TextView codeView;
    private String code;
    private String name;

    CountryCodeHelper(Activity activity) {
        this.activity = activity;
        initCountry(null);
    }

    void initCountry(String countryName) {
        code = "+86";
        name = countryName != null ? countryName : "中国";
    }

    /**
     * The code shows in the root's tv_country_code; tapping it opens the picker.
     */
    void bindViews(View root) {
        codeView = (TextView) root.findViewById(R.id.tv_country_code);
        codeView.setText(code);
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CountryCodeActivity.class);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, REQUEST_COUNTRY);
                } else {
                    activity.startActivityForResult(intent, REQUEST_COUNTRY);
                }
            }
        });
    }

    void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    String getCode() {
        return code;
    }

    void setCountryCode(String code) {
        this.code = code;
        if (codeView != null) {
            codeView.setText(code);
        }
    }

    void setCountryName(String name) {
        this.name = name;
    }

    /**
     * Takes the picked country; true when it is China.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        setCountryCode(data.getStringExtra(CountryItemClickListener.EXTRA_CODE));
        setCountryName(data.getStringExtra(CountryItemClickListener.EXTRA_NAME));
        return "+86".equals(code);
    }

    /**
     * A Chinese mobile has 11 digits; others up to 20.
     */
    void applyCountryCode(EditText phoneInput, boolean china) {
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(china ? 11 : 20)});
    }
}
