package com.melvenix.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

/**
 * Reads the input fields of the forms.
 */
public class ViewTextUtils {

    /**
     * The trimmed text of a field.
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The field's digits as a phone number: spaces and dashes dropped, empty when anything else
     * is left.
     */
    public static String getPhoneText(EditText editText) {
        String phone = getText(editText).replaceAll("[\\s-]", "");
        return phone.matches("\\d{5,20}") ? phone : "";
    }

    /**
     * The number of this device's SIM, or empty when it can't be read.
     */
    public static String getLocalPhone(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
