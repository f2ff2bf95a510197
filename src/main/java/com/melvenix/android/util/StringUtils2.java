package com.melvenix.android.util;

import android.text.TextUtils;

/**
 * Phone numbers with their country code.
 */
public class StringUtils2 {

    /**
     * "+1" and "5551234" give "+1-5551234"; China's "+86" is left out.
     */
    public static String joinCountryCode(String code, String phone) {
        if (TextUtils.isEmpty(code) || "+86".equals(code)) {
            return phone;
        }
        return code + "-" + phone;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
