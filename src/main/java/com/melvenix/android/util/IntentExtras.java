package com.melvenix.android.util;

/**
 * Names of intent extras shared by several screens.
 */
public class IntentExtras {

    public static final String EXTRA_USER_ID = "extra_user_id";
}
