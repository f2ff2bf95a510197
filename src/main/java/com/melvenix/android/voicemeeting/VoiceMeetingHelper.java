/*
 * Holds the chat's activity and its group. bindGroup and setGroup recompute from the group's call
 * status whether the meeting bar shows, and dismiss hides the bar until the next refresh. Creating
 * or joining starts the meeting screen by class name, passing the group id and a create flag, for
 * a result under request code 7.
 */
package com.melvenix.android.voicemeeting;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;

/**
 * A group's voice meeting from the chat: create or join it (the meeting screen), and the bar that
 * shows a meeting is running (group.mCallStatus 1).
 */
public class VoiceMeetingHelper {

    private final Activity activity;
    private Group group;
    /**
     * Only bindGroup sets this, so setGroup keeps the earlier id.
     */
    private String groupId;
    private boolean barShown;

    public VoiceMeetingHelper(Activity activity) {
        this.activity = activity;
    }

    public void bindGroup(Group group, String groupId) {
        this.group = group;
        this.groupId = groupId;
        refreshStatus();
    }

    public void setGroup(Group group) {
        this.group = group;
        refreshStatus();
    }

    public void createMeeting() {
        open(true);
    }

    public void joinMeeting() {
        open(false);
    }

    private void open(boolean create) {
        Intent intent = new Intent().setClassName(activity, "com.melvenix.android.ui.agvoice.GaltaLioActivity");
        intent.putExtra("groupId", groupId);
        intent.putExtra("create", create);
        activity.startActivityForResult(intent, 7);
    }

    public void refreshStatus() {
        // A null group, or any status other than 1, hides the bar.
        barShown = group != null && group.mCallStatus == 1;
    }

    public boolean isMeetingBarShown() {
        return barShown;
    }

    public void dismiss() {
        barShown = false;
    }
}
