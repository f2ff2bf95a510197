package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.melvenix.client.R;

/**
 * Opens chats and the screens on the way to them.
 */
public class ChatJumpUtils {

    /**
     * Opens the chat; a shared text ("forward_intent" of the caller's intent) waits there as the
     * draft. A chat not made yet opens by its person.
     */
    public static void openGroup(Activity activity, Group group) {
        Intent chat = new Intent(activity, ChatActivity.class);
        if (group.isFake || group.paticipantIds.contains(group.groupId)) {
            chat.putExtra("userId", group.groupId);
        } else {
            chat.putExtra("groupId", group.groupId);
        }
        chat.putExtra("title", group.groupName);
        Intent shared = activity.getIntent().getParcelableExtra("forward_intent");
        if (shared != null) {
            chat.putExtra("draft", shared.getStringExtra(Intent.EXTRA_TEXT));
        }
        startActivity(activity, chat);
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
