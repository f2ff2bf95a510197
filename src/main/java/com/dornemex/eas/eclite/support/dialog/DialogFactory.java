/*
 * Hands back a new, unconfigured AlertDialog.Builder; the caller sets its content and shows it.
 */
package com.dornemex.eas.eclite.support.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builders for the app's dialogs.
 */
public class DialogFactory {

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
