package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.ContactPerson;

/**
 * Opens the app's screens.
 */
public class ActivityNavigator {

    public static void startActivity(Context context, Class<?> screen) {
        startActivity(context, screen, null);
    }

    public static void startActivity(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> screen, int requestCode) {
        startActivityForResult(activity, screen, null, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> screen, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Joining a team: the user's teams, where one is joined by its eid. */
    public static void startFindEnterprise(Activity activity, String from) {
        startActivity(activity, com.dornemex.eas.eclite.ui.invites.InvitedElistNoNetwork.class);
    }

    /** Creating a team under the name typed. */
    public static void startCreateEnterprise(Activity activity, String from, String companyName) {
        Bundle extras = new Bundle();
        extras.putString("is_first_create", from);
        extras.putString("BUNDLE_CREATE_COMPANY_NAME", companyName);
        startActivity(activity, com.dornemex.eas.eclite.ui.login.CreateEnterpriseActivity.class, extras);
    }

    /** Opens the chat of a group; msgId, when set, is the message to show. */
    public static void openGroupChat(Activity activity, String groupId, String msgId, String title,
                                     boolean isCreate, boolean joinVoice) {
        activity.startActivity(chat(activity).putExtra("groupId", groupId).putExtra("msgId", msgId)
                .putExtra("title", title).putExtra("isCreate", isCreate).putExtra("joinVoice", joinVoice));
    }

    /** Opens the one-to-one chat with the person, with a draft text. */
    public static void startChat(Activity activity, ContactPerson person, String draft) {
        activity.startActivity(chat(activity).putExtra("userId", person.id).putExtra("personDetail", person)
                .putExtra("title", person.name).putExtra("draft", draft));
    }

    private static Intent chat(Context context) {
        return new Intent().setClassName(context, "com.dornemex.eas.eclite.ui.ChatActivity");
    }
}
