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


    /**
     * A place's name as shown: its own name, or its address when it has none.
     */
    public static String buildFeatureName(String featureName, String address) {
        return isEmpty(featureName) ? address : featureName;
    }

    /**
     * A byte count as text, e.g. 512B, 1.5KB, 2.3MB.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fKB", size / 1024.0);
        }
        return String.format(java.util.Locale.US, "%.1fMB", size / 1024.0 / 1024.0);
    }
}
