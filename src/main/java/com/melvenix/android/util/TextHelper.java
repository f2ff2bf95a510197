/*
 * True only for non-null text that is still non-empty after trimming whitespace.
 */
package com.melvenix.android.util;

/**
 * Text checks.
 */
public class TextHelper {

    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }
}
