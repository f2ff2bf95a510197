/*
 * Routes the voice-meeting dialog's choice to the chat activity: index 0 starts a meeting at once,
 * and any other index opens the booking screen.
 */
package com.dornemex.eas.eclite.ui;

import android.content.DialogInterface;

/**
 * The voice meeting menu: start one now, or book one.
 */
class VoiceMeetingMenuListener implements DialogInterface.OnClickListener {

    private final ChatActivity owner;

    VoiceMeetingMenuListener(ChatActivity owner, String[] items) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            owner.startVoiceMeeting(true);
        } else {
            owner.openVoiceMeetingReservation();
        }
    }
}
