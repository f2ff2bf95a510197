package com.melvenix.android.ui.adapter;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.ui.view.BadgeView;

/**
 * Marks a person's photo: a dot for someone not yet activated.
 */
public class BadgeHelper {

    public static void bindBadge(BadgeView badge, ContactPerson person) {
        if (person != null && !person.hasOpened()) {
            badge.showBadge(true, 0);
        } else {
            badge.hide();
        }
    }
}
