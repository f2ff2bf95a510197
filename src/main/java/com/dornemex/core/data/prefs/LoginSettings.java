/*
 * A lazily created settings-store singleton holding the remember-password choice under
 * "remember_password" and the company info text under "company_info".
 */
package com.dornemex.core.data.prefs;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * Login choices of the user.
 */
public class LoginSettings extends AppSettings {

    private static LoginSettings instance;

    public static LoginSettings getInstance() {
        if (instance == null) {
            instance = new LoginSettings();
        }
        return instance;
    }

    public boolean isRememberPassword() {
        return getBoolean("remember_password");
    }

    public void setCompanyInfo(String info) {
        putString("company_info", info);
    }
}
