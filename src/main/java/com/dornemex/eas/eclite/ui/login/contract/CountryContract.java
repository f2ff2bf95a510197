package com.dornemex.eas.eclite.ui.login.contract;

import com.dornemex.eas.eclite.model.CountryCode;

import java.util.List;

/**
 * The country picker's screen, as its presenter sees it.
 */
public interface CountryContract {

    interface CountryView {

        void showCountries(List<CountryCode> countries);

        void updateCountries(List<CountryCode> countries);

        void onLoadResult(Object result);
    }
}
