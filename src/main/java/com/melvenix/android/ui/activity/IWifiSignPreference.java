package com.melvenix.android.ui.activity;

import android.content.SharedPreferences;

import com.melvenix.android.data.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi auto check-in settings, which tell their observers of each change (key 1 the on/off
 * flag, 2 a time of the windows).
 */
interface IWifiSignPreference {

    interface OnPreferencesObserver {
        void onPreferencesUpdate(int key, Object value);
    }

    void registerObserver(OnPreferencesObserver observer);

    /**
     * Watches the settings store; the observers live as long as this object.
     */
    class Settings implements IWifiSignPreference, SharedPreferences.OnSharedPreferenceChangeListener {

        private final List<OnPreferencesObserver> observers = new ArrayList<OnPreferencesObserver>();

        @Override
        public void registerObserver(OnPreferencesObserver observer) {
            if (observers.isEmpty()) {
                AppSettings.getInstance().registerOnChange(this);
            }
            observers.add(observer);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key != null && key.startsWith("wifi_")) {
                for (OnPreferencesObserver observer : observers) {
                    observer.onPreferencesUpdate("wifi_auto_sign".equals(key) ? 1 : 2, prefs.getAll().get(key));
                }
            }
        }
    }
}
