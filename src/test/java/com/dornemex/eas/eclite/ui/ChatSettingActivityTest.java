/*
 * Tests ChatSettingActivity against a stub server restarted before each test, each test signing in
 * as the account it needs. open starts the settings for a group id, and settingsOf starts them
 * from a chat's title bar; both return once the member adapter exists. settingsOf keeps the
 * launching intent in settingsIntent, so the settings' result can later be delivered back to that
 * chat with receiveResult. group reads a group's JSON straight from the server's store. Tests
 * compare that JSON with the screen and with the device cache after renames, switch changes,
 * member changes, leaving the group and setting managers.
 */
package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.dornemex.eas.eclite.model.XtMenu;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.activity.SetGroupManagersActivity;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingActivityTest {

    /**
     * Replaced inside a test when a push-enabled sign-in returns its own server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    static ChatSettingActivity open(String groupId) throws Exception {
        Intent intent = new Intent(TestApp.app(), ChatSettingActivity.class).putExtra("groupId", groupId);
        final ChatSettingActivity setting = TestApp.start(ChatSettingActivity.class, intent);
        waitFor(() -> setting.memberAdapter != null);
        return setting;
    }

    private JsonObject group(String id) {
        // Reads the server's store directly; the tests that change a group take the store's lock
        // first.
        return server.store.find("groups", "groupId", id);
    }

    @Test
    public void theGroupLoadsIsRenamedAndItsSwitchesAreSaved() throws Exception {
        SignIn.as("13800000001", "abc123");
        final ChatActivity chat = TestApp.start(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1"));
        // Twenty-five messages shown marks the chat as loaded before its settings open.
        waitFor(() -> chat.messageAdapter.getCount() == 25);
        final ChatSettingActivity setting = settingsOf(chat);
        assertEquals("项目组", setting.groupNameView.getText().toString());
        // The participant row shows the member count followed by " 人", three here.
        assertEquals("3 人", ((TextView) setting.participantItem.findViewById(R.id.common_item_right)).getText().toString());

        click(setting, R.id.edit_group_name);
        Intent rename = shadowOf(setting).getNextStartedActivity();
        // The rename screen is started by hand from the intent the settings launched, and its
        // result returns through receiveResult.
        Activity modify = TestApp.start(ChatSettingGroupNameModifyActivity.class, rename);
        TestApp.type(modify, R.id.location_name, "新项目组");
        ((ChatSettingGroupNameModifyActivity) modify).getTitleBar().getTopRightBtn().performClick();
        shadowOf(setting).receiveResult(rename, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        waitFor(() -> "新项目组".equals(setting.groupNameView.getText().toString()));
        // The new name is checked in three places: the settings view, the server's group and the
        // cached group.
        assertEquals("新项目组", group("g1").get("groupName").getAsString());
        assertEquals("新项目组", Cache.loadGroup("g1").groupName);

        // Push starts on and the other four switches off, so one click each leaves push off and
        // the rest on, as the cache check below expects.
        click(setting, R.id.switch_push);
        click(setting, R.id.switch_collect);
        click(setting, R.id.switch_top);
        click(setting, R.id.switch_open_addmember_by_manager);
        click(setting, R.id.switch_watermark);
        waitFor(() -> {
            Group cached = Cache.loadGroup("g1");
            return cached.isShowWaterMark() && cached.isTop() && !cached.isEnablePush() && cached.isCollected()
                    && cached.isOnlyManagerCanAddMember();
        });
        assertTrue(((SwitchCompat) setting.findViewById(R.id.switch_top)).isChecked());
        assertTrue(((SwitchCompat) setting.findViewById(R.id.switch_collect)).isChecked());

        setting.finish();
        // Once the chat gets the settings' result it shows the new name in its title.
        shadowOf(chat).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        waitFor(() -> "新项目组".equals(chat.getTitleBar().getTopTitleView().getText().toString()));

        // Opened again, the server's state shows.
        final ChatSettingActivity again = open("g1");
        // The test expects this switch checked while the cached push flag is off, so the switch
        // shows the inverse of isEnablePush.
        assertTrue(again.pushSwitch.isChecked());
        assertTrue(again.collectSwitch.isChecked());
        assertTrue(again.topSwitch.isChecked());
        assertTrue(again.addMemberOnlySwitch.isChecked());
        assertTrue(again.watermarkSwitch.isChecked());
    }

    /**
     * In every check below this is one less than the server's member count: 2 against 3, then 3
     * against 4, then 2 against 3.
     */
    private static int members(ChatSettingActivity setting) {
        return setting.memberAdapter.getItemCount();
    }

    @Test
    public void membersAreShownAddedThroughThePickerAndRemovedInDeleteMode() throws Exception {
        SignIn.as("13800000001", "abc123");
        final ChatSettingActivity setting = open("g1");
        assertEquals(2, members(setting));

        click(setting, R.id.group_participant);
        SelectReplyContactActivity all = (SelectReplyContactActivity) TestApp.follow();
        ListView list = (ListView) all.findViewById(R.id.reply_contact_list);
        assertEquals(2, list.getCount());
        assertEquals("李四", list.getItemAtPosition(0));

        click(setting, R.id.add_person);
        Intent pick = shadowOf(setting).getNextStartedActivity();
        final PersonContactsSelectActivity picker = TestApp.start(PersonContactsSelectActivity.class, pick);
        final ListView people = (ListView) picker.findViewById(R.id.person_list_view);
        waitFor(() -> people.getCount() > 3);
        // Clicks each row that is a ContactPerson with the wanted name and skips rows of any other
        // type.
        for (int i = 0; i < people.getCount(); i++) {
            Object item = people.getItemAtPosition(i);
            if (item instanceof ContactPerson && "陈静".equals(((ContactPerson) item).name)) {
                people.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.confirm_btn).performClick();
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> members(setting) == 3);
        assertEquals(4, group("g1").getAsJsonArray("members").size());
        assertEquals("4 人", ((TextView) setting.participantItem.findViewById(R.id.common_item_right)).getText().toString());

        // Delete mode: a tap on a member removes them on the server and here.
        click(setting, R.id.del_person);
        assertTrue(setting.memberAdapter.isDelete());
        RecyclerView row = setting.memberRecyclerView;
        // The RecyclerView is measured and laid out by hand at 1000 by 100 pixels so that a view
        // holder exists for position 0.
        row.measure(0, 0);
        row.layout(0, 0, 1000, 100);
        // In delete mode the tap on position 0 removes that member, u2, on the server and then in
        // the adapter.
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> group("g1").getAsJsonArray("members").size() == 3);
        waitFor(() -> members(setting) == 2);
        assertFalse(group("g1").getAsJsonArray("members").contains(new JsonPrimitive("u2")));
    }

    @Test
    public void aMemberCannotRemoveMembersAndAOneToOneChatHasNoGroupTools() throws Exception {
        SignIn.as("13800000002", "lisi888");
        // In g2 this account is a plain member: it can add people but has no delete button.
        ChatSettingActivity member = open("g2");
        assertEquals(View.VISIBLE, member.findViewById(R.id.add_person).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.del_person).getVisibility());

        final ChatActivity single = TestApp.start(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("userId", "u6"));
        waitFor(() -> single.group != null);
        ChatSettingActivity setting = settingsOf(single);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.add_person).getVisibility());
        // Removing members, manager-only adding, changing managers and the watermark are all
        // hidden for it.
        for (int id : new int[]{R.id.del_person, R.id.ll_addmember_only_by_manager, R.id.ll_change_manager, R.id.ll_group_watermark}) {
            assertEquals(View.GONE, setting.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aMemberRemovedByAManagerElsewhereNoLongerListsTheGroup() throws Exception {
        // signInOnline brings its own server, so the field is replaced.
        server = com.melvenix.android.push.PushTest.signInOnline();
        open("g1");
        synchronized (server.store) {
            // Adding u2 to the managers lets its delmember call remove u1.
            group("g1").getAsJsonArray("managers").add("u2");
        }
        com.melvenix.android.push.PushTest.callAs(server, "u2", "/openaccess/chat/delmember", "groupId=g1&memberIds=u1");
        com.melvenix.android.push.PushTest.deliver(server);
        // After the notice is delivered, the device's group list must not contain the group's
        // name.
        ListView groups = (ListView) TestApp.start(GroupSelectListActivity.class).findViewById(R.id.simple_list);
        for (int i = 0; i < groups.getCount(); i++) {
            assertFalse("项目组".equals(groups.getItemAtPosition(i)));
        }
    }

    @Test
    public void aSwitchTheServerRefusesGoesBack() throws Exception {
        SignIn.as("13800000001", "abc123");
        final ChatSettingActivity setting = open("g1");
        synchronized (server.store) {
            // Replacing u1, the only manager as the managers test shows, with u2 makes the server
            // refuse the watermark change.
            group("g1").getAsJsonArray("managers").set(0, new JsonPrimitive("u2"));
        }
        click(setting, R.id.switch_watermark);
        waitFor(() -> "群信息更新失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // After the failure toast the switch must be back off.
        assertFalse(setting.watermarkSwitch.isChecked());
    }

    /** The chat's settings, opened from its title bar. */
    private Intent settingsIntent;

    /**
     * Each call overwrites settingsIntent, so a result must be delivered before the next call.
     */
    private ChatSettingActivity settingsOf(ChatActivity chat) throws Exception {
        chat.getTitleBar().getTopRightBtn().performClick();
        Intent intent = settingsIntent = shadowOf(chat).getNextStartedActivity();
        final ChatSettingActivity setting = TestApp.start(ChatSettingActivity.class, intent);
        waitFor(() -> setting.memberAdapter != null);
        return setting;
    }

    @Test
    public void clearingTheHistoryEmptiesTheChatAndLeavingTakesTheUserOutOfTheGroup() throws Exception {
        SignIn.as("13800000001", "abc123");
        Intent open = new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1");
        final ChatActivity chat = TestApp.start(ChatActivity.class, open);
        waitFor(() -> chat.messageAdapter.getCount() == 25);

        ChatSettingActivity setting = settingsOf(chat);
        click(setting, R.id.delGroupRecord);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed clear finish before the cache is checked.
        TestApp.idle();
        assertTrue(MsgCacheItem.loadLatest("g1", 20).isEmpty());
        setting.finish();
        shadowOf(chat).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        // The open chat empties its list only once the result comes back.
        assertEquals(0, chat.messageAdapter.getCount());
        // Opened again, the chat shows only what was sent since: the cleared messages stay away.
        synchronized (server.store) {
            // The new message goes straight into the server's list with a send time long after the
            // clear, so it counts as sent since.
            server.store.list("messages").add(com.google.gson.JsonParser.parseString("{\"msgId\":\"n1\",\"groupId\":\"g1\","
                    + "\"fromUserId\":\"u2\",\"msgType\":2,\"content\":\"新消息\",\"sendTime\":\"2099-01-01 00:00:00\"}"));
        }
        final ChatActivity again = TestApp.start(ChatActivity.class, open);
        waitFor(() -> again.messageAdapter.findMsgById("n1") != null);
        // Only n1 shows; the 25 cleared messages stay away.
        assertEquals(1, again.messageAdapter.getCount());

        // The settings open again from the first chat, which is still running.
        setting = settingsOf(chat);
        click(setting, R.id.logoutGroup);
        // Leaving finishes the settings at once, and their result then finishes the chat.
        assertTrue(setting.isFinishing());
        shadowOf(chat).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        assertTrue(chat.isFinishing());
        // The server drops u1 from the members, and the device then drops its cached group.
        waitFor(() -> !group("g1").getAsJsonArray("members").contains(new JsonPrimitive("u1")));
        waitFor(() -> Cache.loadGroup("g1") == null);
    }

    @Test
    public void theManagersAreSavedTheCodeLeadsToTheGroupAndAppMessagesOpenTheirApp() throws Exception {
        SignIn.as("13800000001", "abc123");
        final ChatSettingActivity setting = open("g1");
        final TextView count = (TextView) setting.findViewById(R.id.tv_change_manager);
        // The count reads managers over members: one of three.
        assertEquals("1/3", count.getText().toString());
        click(setting, R.id.ll_change_manager);
        Intent managers = shadowOf(setting).getNextStartedActivity();
        Activity pick = TestApp.start(SetGroupManagersActivity.class, managers);
        ListView list = (ListView) pick.findViewById(R.id.simple_list);
        assertEquals(3, list.getCount());
        // Row 0, the current manager, starts checked, and clicking row 1 adds a second manager.
        assertTrue(list.isItemChecked(0));
        list.performItemClick(null, 1, 1);
        ((SetGroupManagersActivity) pick).getTitleBar().getTopRightBtn().performClick();
        waitFor(pick::isFinishing);
        // The server keeps the managers in order, u1 then u2.
        assertEquals("[\"u1\",\"u2\"]", group("g1").getAsJsonArray("managers").toString());
        assertTrue(Cache.loadGroup("g1").managerIds.contains("u2"));
        shadowOf(setting).receiveResult(managers, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        waitFor(() -> "2/3".equals(count.getText().toString()));

        click(setting, R.id.ll_groupQRcode);
        Activity code = TestApp.follow();
        // The code's bitmap is read pixel by pixel and decoded with ZXing into the group's link
        // carrying its id.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.group_icon)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals("cloudhub://chat?groupId=g1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());

        final ChatSettingActivity todo = open("g3");
        click(todo, R.id.chat_search_app);
        Activity apps = TestApp.follow();
        final ListView messages = (ListView) apps.findViewById(R.id.simple_list);
        // The app messages arrive later; an adapter with four rows means they have loaded.
        waitFor(() -> messages.getAdapter() != null && messages.getCount() == 4);
        assertEquals("审批：@张三 请在周五前处理采购单", messages.getItemAtPosition(0));
        // Row 2 opens its app, the one with app id 10102.
        messages.performItemClick(null, 2, 2);
        Intent app = shadowOf(apps).getNextStartedActivity();
        assertEquals("10102", ((XtMenu) app.getSerializableExtra("extra_xtmenu")).getAppid());
    }
}
