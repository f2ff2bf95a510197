package com.melvenix.android.util;

import android.content.Context;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.ui.agvoice.GaltaLioActivity;

/**
 * Opens the voice-meeting screen of a group, which joins its meeting.
 */
public class VoiceMeetingUtil {

    public static void joinVoiceMeeting(Context context, Group group) {
        Bundle extras = new Bundle();
        extras.putString("groupId", group.groupId);
        ActivityNavigator.startActivity(context, GaltaLioActivity.class, extras);
    }
}
