package com.dornemex.common.config.prefs;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * The team's invite rules as kept on the phone: who may invite ("1" only administrators) and
 * whether invitees wait for approval ("1", the default).
 */
public class InvitationPrefs {

    private static final InvitationPrefs INSTANCE = new InvitationPrefs();

    public static InvitationPrefs getInstance() {
        return INSTANCE;
    }

    public String getInvitationType() {
        String type = AppSettings.getInstance().getString("invitation_type");
        return type.isEmpty() ? "0" : type;
    }

    public String getInvitationApprove() {
        String approve = AppSettings.getInstance().getString("invitation_approve");
        return approve.isEmpty() ? "1" : approve;
    }
}
