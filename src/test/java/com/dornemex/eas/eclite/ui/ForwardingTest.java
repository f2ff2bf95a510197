package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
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
public class ForwardingTest {

    private static final String FILE_HELPER = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
    private StubServer server;
    private ChatActivity chat;
    private Intent forward;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        SignIn.as("13800000001", "abc123");
        // A chat with 李四, then the group chat whose message is forwarded.
        final ChatActivity single = TestApp.start(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("userId", "u2"));
        waitFor(() -> single.group != null);
        chat = TestApp.start(ChatActivity.class, new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1"));
        waitFor(() -> chat.messageAdapter.getCount() > 0 && "项目进度 25".equals(chat.messageAdapter.getLastMsg().content));
        // The message's menu: copy, reply, forward, …
        ListView list = (ListView) chat.findViewById(R.id.listview);
        chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, list).performLongClick();
        choose(2);
        forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
    }

    private static void choose(int position) {
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(null, position, position);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** The messages of the user's chat with the given member (a group chat by its id). */
    private int sent(String withMember, int groupType) {
        int count = 0;
        for (JsonElement g : server.store.list("groups")) {
            JsonObject group = g.getAsJsonObject();
            if (group.get("groupType").getAsInt() == groupType && group.getAsJsonArray("members").toString().contains("\"" + withMember + "\"")) {
                for (JsonElement m : server.store.list("messages")) {
                    JsonObject msg = m.getAsJsonObject();
                    if (msg.get("groupId").getAsString().equals(group.get("groupId").getAsString())
                            && "项目进度 25".equals(msg.get("content").getAsString())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private static ForwardingSelectActivity picker(Intent intent) {
        return TestApp.start(ForwardingSelectActivity.class, intent);
    }

    private static ListView recent(Activity screen) {
        return (ListView) screen.findViewById(R.id.person_list_view);
    }

    @Test
    public void aMessageGoesToARecentChatOrTheFileHelperOrStraightToAPresetGroup() throws Exception {
        final ForwardingSelectActivity screen = picker(forward);
        final ListView list = recent(screen);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        int row = list.getHeaderViewsCount();
        while (!"李四".equals(((Group) list.getItemAtPosition(row)).groupName)) {
            row++;
        }
        list.performItemClick(null, row, row);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains("项目进度 25"));
        confirm();
        waitFor(() -> sent("u2", 1) == 1);
        assertTrue(screen.isFinishing());

        final ForwardingSelectActivity again = picker(new Intent(forward));
        again.findViewById(R.id.message_lxr_filehelper_layout).performClick();
        confirm();
        waitFor(() -> sent(FILE_HELPER, 1) == 1);

        Intent preset = new Intent(forward).putExtra("selectedGroupId", "g1");
        final ForwardingSelectActivity direct = picker(preset);
        assertTrue(direct.isFinishing());
        Intent share = shadowOf(direct).getNextStartedActivity();
        TestApp.start(DialogShareChoiceActivity.class, share);
        waitFor(() -> sent("u5", 2) == 2);
    }

    @Test
    public void aMessageGoesToAPickedGroupASearchHitOrANewChat() throws Exception {
        ForwardingSelectActivity screen = picker(new Intent(forward));
        screen.findViewById(R.id.group_layout).performClick();
        final GroupSelectListActivity groups = (GroupSelectListActivity) TestApp.follow();
        ListView list = (ListView) groups.findViewById(R.id.simple_list);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        confirm();
        waitFor(() -> sent("u5", 2) == 2);

        screen = picker(new Intent(forward));
        screen.findViewById(R.id.search_header).performClick();
        Intent searching = shadowOf(screen).getNextStartedActivity();
        final SearchForwardingSelectActivity search = TestApp.start(SearchForwardingSelectActivity.class, searching);
        TestApp.type(search, R.id.txtSearchedit, "李");
        ListView hits = (ListView) search.findViewById(R.id.simple_list);
        assertEquals(1, hits.getCount());
        hits.performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(searching, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        confirm();
        waitFor(() -> sent("u2", 1) == 1);

        screen = picker(new Intent(forward));
        screen.findViewById(R.id.create_new_chat_layout).performClick();
        final PersonContactsSelectActivity people = (PersonContactsSelectActivity) TestApp.follow();
        final ListView contacts = (ListView) people.findViewById(R.id.person_list_view);
        waitFor(() -> contacts.getCount() > 3);
        for (int i = 0; i < contacts.getCount(); i++) {
            Object item = contacts.getItemAtPosition(i);
            if (item instanceof ContactPerson && "陈静".equals(((ContactPerson) item).name)) {
                contacts.performItemClick(null, i, i);
            }
        }
        people.findViewById(R.id.confirm_btn).performClick();
        confirm();
        waitFor(() -> sent("u6", 1) == 1);
        assertTrue(people.isFinishing());

        screen = picker(new Intent(forward));
        screen.findViewById(R.id.create_new_chat_layout).performClick();
        TestApp.follow().findViewById(R.id.message_lxr_huihua_layout).performClick();
        ((ListView) TestApp.follow().findViewById(R.id.simple_list)).performItemClick(null, 0, 0);
        confirm();
        waitFor(() -> sent("u5", 2) == 3);
    }
}
