package com.melvenix.android.util;

import android.text.TextUtils;

/**
 * Phone numbers with their country code; list limits.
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

    /** The list holds more than max items. */
    public static boolean exceedsLimit(java.util.List<?> list, int max) {
        return list != null && list.size() > max;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
