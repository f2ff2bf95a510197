package com.dornemex.eas.eclite.ui.utils;

/**
 * Checks on text.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static boolean isPhone(String text) {
        return text != null && text.matches("(\\+\\d+-)?1\\d{10}");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }
}
