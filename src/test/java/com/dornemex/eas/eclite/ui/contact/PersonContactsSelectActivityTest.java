/*
 * Robolectric tests of PersonContactsSelectActivity: making a group chat from two picked
 * colleagues, adding a group's members to the pick, and the WeChat and phone-contact invites
 * reached from a group's add-person picker. Each test starts the stub server and signs in, then
 * either opens the picker directly or opens g1's chat settings and follows its add-person button.
 * Results are checked in the stub server's store: the new group, the invites and the outgoing SMS
 * list.
 */
package com.dornemex.eas.eclite.ui.contact;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChatActivityTest;
import com.dornemex.eas.eclite.ui.ChatSettingActivity;
import com.dornemex.eas.eclite.ui.OrgDepartmentEditTest;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactUiInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonContactsSelectActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
    }

    private static void pick(PersonContactsSelectActivity screen, String name) {
        // The row is found by ContactPerson name and clicked without a view, passing null; throws
        // if no row has the name.
        for (int i = 0; i < screen.personListView.getCount(); i++) {
            Object item = screen.personListView.getItemAtPosition(i);
            if (item instanceof ContactPerson && name.equals(((ContactPerson) item).name)) {
                screen.personListView.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void twoPickedColleaguesMakeAGroupChatThatOpens() throws Exception {
        Intent intent = new Intent(TestApp.app(), PersonContactsSelectActivity.class)
                .putExtra("is_from_create_groupchat", true);
        final PersonContactsSelectActivity screen = TestApp.start(PersonContactsSelectActivity.class, intent);
        // Four colleagues load before anyone can be picked.
        waitFor(() -> screen.contactItems.size() == 4);
        pick(screen, "李四");
        pick(screen, "陈静");
        TextView confirm = (TextView) screen.findViewById(R.id.confirm_btn);
        assertEquals("开始(2)", confirm.getText().toString());
        confirm.performClick();
        waitFor(() -> screen.isFinishing());

        // Confirming finishes the picker and opens the new group chat, whose id is then looked up
        // in the store.
        Intent chat = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        JsonObject group = server.store.find("groups", "groupId", chat.getStringExtra("groupId"));
        // Three members, one more than the two picks; group type 2.
        assertEquals(3, group.getAsJsonArray("members").size());
        assertEquals(2, group.get("groupType").getAsInt());
    }

    private static ChatSettingActivity openG1Settings() throws Exception {
        final ChatSettingActivity setting = TestApp.start(ChatSettingActivity.class,
                new Intent(TestApp.app(), ChatSettingActivity.class).putExtra("groupId", "g1"));
        // The private memberAdapter is read by reflection; it stays null until settings has loaded
        // g1, so callers get a screen that is ready.
        waitFor(() -> ReflectionHelpers.getField(setting, "memberAdapter") != null);
        return setting;
    }

    @Test
    public void aGroupsMembersJoinThePick() throws Exception {
        openG1Settings();
        PersonContactUiInfo ui = new PersonContactUiInfo();
        // showGroupView puts the group-chat entry on the picker.
        ui.showGroupView = true;
        PersonContactsSelectActivity picker = TestApp.start(PersonContactsSelectActivity.class, new Intent(TestApp.app(),
                PersonContactsSelectActivity.class).putExtra("intent_personcontact_select_personcontactuiinfo", ui));
        click(picker, R.id.message_lxr_huihua_layout);
        Activity groups = TestApp.follow();
        ((ListView) groups.findViewById(R.id.simple_list)).performItemClick(null, 0, 0);
        OrgDepartmentEditTest.back(picker, groups);
        assertEquals("开始(2)", ((TextView) picker.findViewById(R.id.confirm_btn)).getText().toString());
    }

    @Test
    public void aTwoPersonGroupsPickerInvitesByWechat() throws Exception {
        // Removes one member of g1 in the store before settings loads it.
        server.store.find("groups", "groupId", "g1").getAsJsonArray("members").remove(2);
        click(openG1Settings(), R.id.add_person);
        // From this group's picker the WeChat entry opens the invite hub page rather than sharing,
        // unlike the picker in the next test.
        click(TestApp.follow(), R.id.ll_wechat_invite);
        assertEquals("com.dornemex.eas.eclite.ui.invites.InvitesColleaguesActivity",
                shadowOf(TestApp.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChatsPickerInvitesByWechatAndPhoneContactsIntoTheGroup() throws Exception {
        ContactPagesTest.phoneBook();
        ChatSettingActivity setting = openG1Settings();
        click(setting, R.id.add_person);
        PersonContactsSelectActivity picker = (PersonContactsSelectActivity) TestApp.follow();

        // WeChat: the invite hub shares at once.
        click(picker, R.id.ll_wechat_invite);
        // Here the hub it opens starts sharing by itself: a chooser follows without another click.
        TestApp.follow();
        waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(TestApp.app()).getNextStartedActivity().getAction());
        // The share creates an invite of type "5" with approve false.
        assertEquals("5", server.store.list("invites").get(0).getAsJsonObject().get("type").getAsString());
        assertFalse(server.store.list("invites").get(0).getAsJsonObject().get("approve").getAsBoolean());

        click(picker, R.id.ll_mobile_contacts);
        Activity selector = TestApp.follow();
        ContactPagesTest.tap((ListView) selector.findViewById(R.id.lv_cloudhub_all), "Zoe");
        // Confirming one phone contact finishes the picker as well as the selector, and the second
        // invite is for g1.
        click(selector, R.id.confirm_btn);
        waitFor(picker::isFinishing);
        assertEquals("g1", server.store.list("invites").get(1).getAsJsonObject().get("groupId").getAsString());
        // The SMS text names the group, not the team.
        assertEquals("张三邀请你加入群组项目组", server.store.outbox.get(server.store.outbox.size() - 1)[1]);
    }
}
