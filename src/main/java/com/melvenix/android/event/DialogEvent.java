package com.melvenix.android.event;

import com.melvenix.android.dailog.VoiceInviteDialogBuilder;

/**
 * A dialog for the screen in front to show.
 */
public class DialogEvent {
    public final VoiceInviteDialogBuilder builder;

    public DialogEvent(VoiceInviteDialogBuilder builder) {
        this.builder = builder;
    }
}
