package com.dornemex.common.config.prefs;

import com.dornemex.eas.eclite.model.CurrentUser;

/**
 * The current team as the invite pages name it.
 */
public class CompanyPrefs {

    private static final CompanyPrefs INSTANCE = new CompanyPrefs();

    public static CompanyPrefs getInstance() {
        return INSTANCE;
    }

    public String getCompanyName() {
        return CurrentUser.get().getCurrentCompanyName();
    }
}
