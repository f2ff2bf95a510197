package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.GroupMsgListResponse;
import com.dornemex.eas.eclite.message.MsgReadStatesRequest;
import com.dornemex.eas.eclite.message.api.ColleaguesRequest;
import com.dornemex.eas.eclite.message.api.PersonInfoResponse;
import com.dornemex.eas.eclite.message.api.PublicAccountListRequest;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.account.TeamParamsRequest;
import com.dornemex.eas.eclite.model.account.TeamUnreadRequest;
import com.dornemex.eas.eclite.message.MyGroupsRequest;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.cache.CacheDbHelper;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.ui.activity.StartActivity;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.dao.NoticeDao;
import com.melvenix.android.domain.Notice;
import com.melvenix.android.domain.UnreadNotices;
import com.melvenix.android.event.MsgUnreadChangedEvent;
import com.melvenix.android.event.TodoNoticeChangedEvent;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.request.TodoRequests;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.List;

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
        com.melvenix.android.data.prefs.AppSettings.getInstance().putString("draft_" + CurrentUser.get().id + "_" + groupId + "_" + publicId, text);
    }

    public static String loadDraft(Context context, String groupId, String publicId) {
        return com.melvenix.android.data.prefs.AppSettings.getInstance().getString("draft_" + CurrentUser.get().id + "_" + groupId + "_" + publicId);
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
        intent.putExtra("IsAdmin", isAdmin);
        activity.startActivity(intent);
    }

    private static long lastClick;

    /** Whether this tap follows the last one within half a second (and is to be ignored). */
    public static boolean isFastClick(Context context) {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = now >= lastClick && now - lastClick < 500;
        lastClick = now;
        return fast;
    }

    /** A person's detail page (a colleague, or an outside friend by its id). */
    public static void openPersonDetail(Context context, String personId, int requestCode) {
        Intent intent = new Intent().setClassName(context, "com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity")
                .putExtra("userId", personId);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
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

    /** Opens the chat of a group; msgId, when not empty, is the message to show. */
    public static void openGroupChat(Activity activity, String groupId, String msgId, String title,
                                     boolean isCreate, boolean joinVoice) {
        activity.startActivity(chat(activity).putExtra("groupId", groupId)
                .putExtra("msgId", TextUtils.isEmpty(msgId) ? null : msgId)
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

    /** Runs the work on the main thread (screens hear bus events there). */
    private static void onMain(Runnable work) {
        com.galvonex.network.NetworkEngine.getInstance().post(work);
    }

    /** Pushed: others read the user's messages in outside groups. */
    public static void onExtMessageRead(String time) {
        syncReadStates(true, time);
    }

    public static void onMessageRead(String time) {
        syncReadStates(false, time);
    }

    /** The kept messages read since the last time take their unread counts; an open chat shows them. */
    private static void syncReadStates(boolean ext, String time) {
        String key = ext ? "extMessageRead" : "messageRead";
        MsgReadStatesRequest request = new MsgReadStatesRequest();
        request.lastUpdateTime = AppSettings.getInstance().getString(key);
        request.ext = ext;
        GroupMsgListResponse response = HttpClient.execute(request, new GroupMsgListResponse());
        if (!response.isOk()) {
            return;
        }
        for (MsgItem read : response.list) {
            MsgItem kept = MsgCacheItem.loadMsg(read.groupId, read.msgId);
            if (kept != null) {
                kept.unreadUserCount = read.unreadUserCount;
                Cache.saveMsg(read.groupId, kept);
            }
        }
        AppSettings.getInstance().putString(key, time);
        onMain(new Runnable() {
            @Override
            public void run() {
                BusHelper.post(new MsgUnreadChangedEvent());
            }
        });
    }

    /** A contacts change newer than the one fetched; it is kept until updateAddressBook. */
    public static boolean needUpdateAddressBook(Context context, String time) {
        if (time.equals(AppSettings.getInstance().getString("addressbook"))) {
            return false;
        }
        AppSettings.getInstance().putString("addressbook_pending", time);
        return true;
    }

    /** The team's colleagues into the person store (the caller-id tip looks them up there); the contacts tab reloads. */
    public static void updateAddressBook(Context context) {
        PersonInfoResponse response = HttpClient.execute(new ColleaguesRequest(), new PersonInfoResponse());
        if (response.isOk()) {
            Cache.delPersonsNotListed(response.people, "sychFlag=?", "1");
            AppSettings.getInstance().putString("addressbook", AppSettings.getInstance().getString("addressbook_pending"));
            context.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts").setPackage(context.getPackageName()));
        }
    }

    /** The team's switches (AppEnvironment's) from the server, kept; also fetched at sign-in. */
    public static void onCloudParamChanged(String time) {
        TeamParamsRequest.MapResponse response = HttpClient.execute(new TeamParamsRequest(), new TeamParamsRequest.MapResponse());
        if (response.isOk()) {
            for (String key : new String[]{"agoraSwitch", "redPacketSwitch", "waterMarkSwitch"}) {
                AppSettings.getInstance().putString(key, response.values.optString(key, "0"));
            }
        }
    }

    /** The team's public accounts into the person store, where their pages read them. */
    public static void onPubAccountChanged(Context context, String time, String pubAcctIds) {
        HttpClient.execute(new PublicAccountListRequest(), new PersonInfoResponse());
    }

    /** The user's pending to-dos into the store the to-do list shows; the to-do centre's counts refresh. */
    public static void onTodoUpdated(long time) {
        ApiRequest.submit(new TodoRequests.ListRequest(0, "", 0), new Response.Listener<List<Notice>>() {
            @Override
            protected void onSuccess(List<Notice> notices) {
                new NoticeDao(AppContextHolder.getContext(), "", 0).save(notices, true);
                EventBusHelper.getInstance().post(new TodoNoticeChangedEvent(null));
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        });
    }

    /** Other teams have new messages: their unread counts are fetched, and the teams page shows them. */
    public static void onCrossNetworkNewMessage() {
        final TeamParamsRequest.MapResponse response = HttpClient.execute(new TeamUnreadRequest(),
                new TeamParamsRequest.MapResponse());
        if (!response.isOk()) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                UnreadNotices notices = AppConfig2.getUnreadNotices();
                notices.getCommunityNotices().clear();
                for (java.util.Iterator<String> eids = response.values.keys(); eids.hasNext(); ) {
                    String eid = eids.next();
                    notices.getCommunityNotices().put(eid, response.values.optInt(eid));
                }
                EventBusHelper.getInstance().post(new UnreadChangedEvent(notices));
            }
        });
    }

    /** The session was refused: the user is signed out and told why, then signs in again. */
    public static void showAuthError(final Activity activity, String error) {
        signOut();
        if (activity == null || activity.isFinishing()) {
            eraseAndShowAuthError(AppContextHolder.getContext(), error, false);
            return;
        }
        DialogUtils.showAlert(activity, error, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                openLogin(activity);
            }
        });
    }

    /** The session was refused and the device's data must go: it is erased, the user signed out. */
    public static void eraseAndShowAuthError(Context context, String error) {
        eraseAndShowAuthError(context, error, true);
    }

    private static void eraseAndShowAuthError(Context context, String error, boolean erase) {
        signOut();
        if (erase) {
            context.deleteDatabase("melvenix.db");
            // the user's chats, messages and people kept on the device
            CacheDbHelper cache = CacheDbHelper.getInstance();
            cache.close();
            context.deleteDatabase(cache.getDatabaseName());
            CurrentUser.put(new CurrentUser());
        }
        ToastUtils.showToast(context, error);
        openLogin(context);
    }

    private static void signOut() {
        EnvConfig.setToken("");
        NetworkInfoHelper.setPassword("");
        // the notices shown, the other teams' unread counts and the times fetched up to were
        // the user's
        ((android.app.NotificationManager) AppContextHolder.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        AppConfig2.getUnreadNotices().getCommunityNotices().clear();
        NetworkInfoHelper.setExtMessageUpdateTime("");
        for (String key : new String[]{"message_update_time", "messageRead", "extMessageRead"}) {
            AppSettings.getInstance().putString(key, "");
        }
    }

    /** The login opens from the launcher, which takes its result (a forgotten password). */
    private static void openLogin(Context context) {
        HomeMainFragmentActivity.closeInstance();
        context.startActivity(new Intent(context, StartActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Pushed: the user left groups; those the server no longer lists go from this device. */
    public static void onExitGroup(String time) {
        dropLeftGroups(false);
    }

    public static void onExitExtGroup(String time) {
        dropLeftGroups(true);
    }

    private static void dropLeftGroups(boolean ext) {
        MyGroupsRequest.MyGroupsResponse response = HttpClient.execute(new MyGroupsRequest(),
                new MyGroupsRequest.MyGroupsResponse());
        if (!response.isOk()) {
            return;
        }
        for (Group group : Cache.loadGroups()) {
            if (group.isExtGroup() == ext && !response.groupIds.contains(group.groupId)) {
                Cache.deleteGroup(group.groupId);
            }
        }
    }
}
