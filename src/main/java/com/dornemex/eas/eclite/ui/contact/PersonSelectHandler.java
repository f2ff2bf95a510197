package com.dornemex.eas.eclite.ui.contact;

import android.os.Handler;
import android.os.Looper;

/**
 * The picker's main-thread queue for its delayed steps.
 */
class PersonSelectHandler extends Handler {

    PersonSelectHandler(PersonContactsSelectActivity owner) {
        super(Looper.getMainLooper());
    }
}
