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

    /**
     * A size in bytes as people read it: 512B, 1.5K, 2.3M, 1.1G.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new java.text.DecimalFormat("0.#").format(value) + units[unit];
    }

    public static boolean isPhone(String text) {
        return text != null && text.matches("(\\+\\d+-)?1\\d{10}");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    /**
     * A place's name as shown: its own name, or its address when it has none.
     */
    public static String buildFeatureName(String featureName, String address) {
        return isEmpty(featureName) ? address : featureName;
    }
}
