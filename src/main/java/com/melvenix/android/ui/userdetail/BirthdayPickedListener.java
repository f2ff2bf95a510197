/*
 * Turns the picked date into a yyyy-MM-dd string and hands it to the owner to save.
 */
package com.melvenix.android.ui.userdetail;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * The picked date (yyyy-MM-dd) is saved as the birthday.
 */
class BirthdayPickedListener implements DatePickerDialog.OnDateSetListener {

    private final SetProfileActivity owner;

    BirthdayPickedListener(SetProfileActivity owner, TextView target) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months start at 0, hence month + 1: year 7, month 0, day 5 becomes
        // "0007-01-05"; Locale.US keeps ASCII digits.
        owner.updateBirthday(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
    }
}
