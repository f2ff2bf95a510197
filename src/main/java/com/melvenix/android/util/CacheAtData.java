package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the person picker for a screen that needs people chosen; the picker hands its choice
 * back through ReplyContactCache.
 */
public class CacheAtData {

    /** Whom the picker offers. */
    public enum ChooseUserEnum {
        default_contact
    }

    /** What the picker is for, shown as its title. */
    public enum ChoosePersonPickerTitle {
        d_comment("选择负责人");

        final String title;

        ChoosePersonPickerTitle(String title) {
            this.title = title;
        }
    }

    public static Intent prepareSelectUsersForIntent(Activity activity, ChooseUserEnum users, ChoosePersonPickerTitle title) {
        return new Intent().setClassName(activity, "com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity")
                .putExtra("title", title.title);
    }
}
