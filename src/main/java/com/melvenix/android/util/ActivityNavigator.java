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

    public static void saveDraft(Context context, String groupId, String publicId, String text) {
        com.melvenix.android.data.prefs.AppSettings.getInstance().putString("draft_" + groupId + "_" + publicId, text);
    }

    public static String loadDraft(Context context, String groupId, String publicId) {
        return com.melvenix.android.data.prefs.AppSettings.getInstance().getString("draft_" + groupId + "_" + publicId);
    }

    public static boolean isGifImage(Context context, String path) {
        return path != null && path.toLowerCase(java.util.Locale.US).endsWith(".gif");
    }

    /**
     * Keeps the full image under the message's id for the gallery; returns its path.
     */
    public static String saveBigImage(Context context, com.dornemex.eas.eclite.model.MsgItem msg, java.io.File image) {
        java.io.File big = new java.io.File(com.dornemex.eas.eclite.config.StoragePaths.imageDir, msg.msgId + ".big");
        try {
            org.apache.commons.io.FileUtils.copyFile(image, big);
            return big.getAbsolutePath();
        } catch (java.io.IOException e) {
            return image.getAbsolutePath();
        }
    }

    public static void updateGroupCache(com.dornemex.eas.eclite.model.Group group) {
        if (group != null) {
            com.dornemex.eas.eclite.cache.Cache.saveGroup(group);
        }
    }

    /**
     * Leaving a chat: its group keeps the last message and no unread count.
     */
    public static void updateGroupOnExit(Context context, com.melvenix.android.dao.GroupDao dao, String groupId) {
        com.dornemex.eas.eclite.model.Group group = groupId == null ? null : dao.loadGroup(groupId);
        if (group != null) {
            com.dornemex.eas.eclite.model.MsgItem last =
                    com.dornemex.eas.eclite.cache.MsgCacheItem.queryLastestMsgItemByGroupIdWhichNotSendingOrFail(groupId);
            if (last != null) {
                group.lastMsg = last;
                group.lastMsgId = last.msgId;
            }
            group.unreadCount = 0;
            dao.saveGroup(group);
        }
    }

    /**
     * The invite hub (administrators see its management entries).
     */
    public static void openInvite(Activity activity, boolean isAdmin) {
        Intent intent = new Intent().setClassName(activity, "com.dornemex.eas.eclite.ui.invites.InvitesColleaguesActivity");
        intent.putExtra("isAdmin", isAdmin);
        activity.startActivity(intent);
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

    /** The team has turned inviting off. */
    public static boolean isInviteDisabled() {
        return com.melvenix.android.data.prefs.UserPrefs.getInstance().getBoolean("invite_disabled");
    }

    /** The user's group chats (groupType 2), a page at a time. */
    public static void openGroupList(Activity activity, int groupType) {
        activity.startActivity(com.melvenix.android.ui.activity.SearchCommonActivity.listOf(activity, 4, "我的群组"));
    }

    /** A public account or an outside contact, by id. */
    public static void openPersonById(Activity activity, String id) {
        activity.startActivity(new Intent(activity, com.dornemex.eas.eclite.ui.PublicInfoActivity.class).putExtra("userId", id));
    }

    /** A colleague's detail page; its result comes back to the fragment under the code. */
    public static void openPersonDetail(android.support.v4.app.Fragment fragment, ContactPerson person, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(),
                com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity.class).putExtra("userId", person.id)
                .putExtra("header", person), requestCode);
    }
}
