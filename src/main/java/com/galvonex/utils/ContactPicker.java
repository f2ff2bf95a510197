/*
 * Starts the colleague picker for a result; the outcome reaches the calling activity's
 * onActivityResult under requestCode.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;

/**
 * Picks colleagues (the picked ones come back through ReplyContactCache).
 */
public class ContactPicker {

    public static void open(Activity activity, Boolean multiple, int requestCode) {
        Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
        // multiple is unboxed here, so it must not be null.
        intent.putExtra("is_multiple_choice", multiple.booleanValue());
        activity.startActivityForResult(intent, requestCode);
    }
}
