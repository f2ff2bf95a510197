/*
 * Checks that a chat message can be forwarded from the forwarding picker, under Robolectric
 * against a stub server. setUp opens a one-to-one chat and a group chat, long-presses the group's
 * last message, chooses forward from its menu, and keeps the resulting picker intent. Each test
 * starts pickers from copies of that intent and sends through a confirm dialog. Success is checked
 * by sent(), which counts matching messages in the server's store. The mutable forwarded field
 * must hold the expected content before sent() is polled.
 */
package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;
import com.welrirex.imagechoose.view.fragment.DeviceImages;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForwardingTest {

    /**
     * The member id that sent() looks for in the file helper's chat.
     */
    private static final String FILE_HELPER = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
    private StubServer server;
    private ChatActivity chat;
    /**
     * The intent the chat started for the forwarding picker. Tests wrap it in new Intent(...) so
     * that extras added for one picker never leak into the next.
     */
    private Intent forward;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        SignIn.as("13800000001", "abc123");
        // A chat with 李四, then the group chat whose message is forwarded.
        final ChatActivity single = TestApp.start(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("userId", "u2"));
        // Waiting for the one-to-one chat's group makes that chat exist before the group chat
        // opens. The first test expects exactly two recent chats and picks 李四's row among them.
        waitFor(() -> single.group != null);
        chat = TestApp.start(ChatActivity.class, new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1"));
        // Besides the expected last message, this waits until the group stops refreshing, so the
        // long-pressed view belongs to a settled list.
        waitFor(() -> chat.messageAdapter.getCount() > 0 && "项目进度 25".equals(chat.messageAdapter.getLastMsg().content)
                && !chat.isGroupRefreshing);
        // The message's menu: copy, reply, forward, …
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // Builds the last message's row view and long-presses it, which opens the menu dialog that
        // choose() reads.
        chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, list).performLongClick();
        choose(2);
        // The forward choice starts the picker with no result request, so the intent comes from
        // the chat's started-activity queue.
        forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
    }

    private static void choose(int position) {
        // Takes the newest dialog, finds its content frame, and treats the frame's first child as
        // the option list. Clicking with a null view passes position as both position and id.
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(null, position, position);
    }

    /**
     * Presses the positive button of the newest dialog and then calls TestApp.idle before
     * returning, so the checks that follow run after the click has been handled.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /**
     * The message content that sent() counts. The picture test reassigns it before polling,
     * because a forwarded picture is stored with other content.
     */
    private String forwarded = "项目进度 25";

    /** The forwarded messages in the user's chat with the given member (a group chat by its id). */
    private int sent(String withMember, int groupType) {
        int count = 0;
        // Holds the store's monitor for the whole scan, so the scan does not interleave with other
        // code that locks the same store.
        synchronized (server.store) {
            for (JsonElement g : server.store.list("groups")) {
                JsonObject group = g.getAsJsonObject();
                // Matches the member id in quotes against the members array's JSON text, so "u2"
                // does not match a member "u25". Every group of the given type holding that member
                // is searched.
                if (group.get("groupType").getAsInt() == groupType && group.getAsJsonArray("members").toString().contains("\"" + withMember + "\"")) {
                    for (JsonElement m : server.store.list("messages")) {
                        JsonObject msg = m.getAsJsonObject();
                        // Only messages whose groupId equals the group's and whose content equals
                        // forwarded are counted. A group that already held the original message
                        // therefore counts it too.
                        if (msg.get("groupId").getAsString().equals(group.get("groupId").getAsString())
                                && forwarded.equals(msg.get("content").getAsString())) {
                            count++;
                        }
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

    /** The recent chat's row, once the recent chats are listed. */
    private static int row(final ListView list, String name) throws Exception {
        // Waits for more than one data row, leaving out header and footer views, before scanning.
        // The scan starts at the first data row and stops at the first Group whose groupName
        // equals name.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 1);
        int row = list.getHeaderViewsCount();
        while (!name.equals(((Group) list.getItemAtPosition(row)).groupName)) {
            row++;
        }
        return row;
    }

    @Test
    public void aMessageGoesToARecentChatOrTheFileHelperOrStraightToAPresetGroup() throws Exception {
        // Uses the setUp intent itself; later pickers in this test use copies.
        final ForwardingSelectActivity screen = picker(forward);
        final ListView list = recent(screen);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Clicking 李四's recent chat must raise a confirm dialog whose message quotes the forwarded
        // text.
        list.performItemClick(null, row(list, "李四"), 0);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains("项目进度 25"));
        confirm();
        // Group type 1 holding u2: exactly one forwarded copy is expected there, and the picker
        // then finishes.
        waitFor(() -> sent("u2", 1) == 1);
        assertTrue(screen.isFinishing());

        final ForwardingSelectActivity again = picker(new Intent(forward));
        // The file helper entry skips the recent list and goes straight to the confirm dialog.
        again.findViewById(R.id.message_lxr_filehelper_layout).performClick();
        confirm();
        waitFor(() -> sent(FILE_HELPER, 1) == 1);

        // With selectedGroupId preset, the picker finishes at once and starts another screen. The
        // test runs that screen as DialogShareChoiceActivity to send.
        Intent preset = new Intent(forward).putExtra("selectedGroupId", "g1");
        final ForwardingSelectActivity direct = picker(preset);
        assertTrue(direct.isFinishing());
        Intent share = shadowOf(direct).getNextStartedActivity();
        TestApp.start(DialogShareChoiceActivity.class, share);
        // The count is 2 because the group of type 2 with u5 already holds the original message,
        // and the forward adds one copy.
        waitFor(() -> sent("u5", 2) == 2);
    }

    @Test
    public void aPictureAnotherMemberSentGoesOnWithThePicture() throws Exception {
        // The other member sends a picture into g1 first, so the forwarded message is one the user
        // did not send.
        SignIn.as("13800000002", "lisi888");
        final ChatActivity his = TestApp.start(ChatActivity.class, new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1"));
        // The count of 25 is the chat's messages before the picture, so the next message appended
        // is the picture.
        waitFor(() -> his.messageAdapter.getCount() == 25);
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(DeviceImages.jpeg(new File(TestApp.app().getFilesDir(), "p.jpg"), Color.RED).getPath()));
        // Hands the chat a picked image as the picker would return it: request code 10, a result
        // list with one ImageItem, and result_original false.
        his.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("result", picked).putExtra("result_original", false));
        // Waits until the last message has type 4 and status 1 before signing back in as the first
        // user.
        waitFor(() -> his.messageAdapter.getLastMsg().msgType == 4 && his.messageAdapter.getLastMsg().status == 1);

        SignIn.as("13800000001", "abc123");
        final ChatActivity mine = TestApp.start(ChatActivity.class, new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1"));
        waitFor(() -> mine.messageAdapter.getCount() > 0 && mine.messageAdapter.getLastMsg().msgType == 4 && !mine.isGroupRefreshing);
        mine.messageAdapter.getView(mine.messageAdapter.getCount() - 1, null, mine.messageListView).performLongClick();
        choose(2);
        ListView list = recent(picker(shadowOf(mine).getNextStartedActivity()));
        list.performItemClick(null, row(list, "李四"), 0);
        confirm();
        // The forwarded picture is stored with content "[图片]", so sent() must compare against that
        // and not against the text message.
        forwarded = "[图片]";
        waitFor(() -> sent("u2", 1) == 1);

        final ChatActivity single = TestApp.start(ChatActivity.class, new Intent(TestApp.app(), ChatActivity.class).putExtra("userId", "u2"));
        waitFor(() -> single.messageAdapter.getCount() > 0 && single.messageAdapter.getLastMsg().msgType == 4);
        // Clicking the forwarded message in the one-to-one chat opens the screen that
        // TestApp.follow returns. Its preview must load a drawable.
        single.messageAdapter.getView(single.messageAdapter.getCount() - 1, null, single.messageListView).performClick();
        final ImageView photo = (ImageView) TestApp.follow().findViewById(R.id.photo_preview);
        waitFor(() -> photo.getDrawable() != null);
    }

    @Test
    public void aMessageGoesToAPickedGroupASearchHitOrANewChat() throws Exception {
        ForwardingSelectActivity screen = picker(new Intent(forward));
        screen.findViewById(R.id.group_layout).performClick();
        final GroupSelectListActivity groups = (GroupSelectListActivity) TestApp.follow();
        ListView list = (ListView) groups.findViewById(R.id.simple_list);
        // The group picker lists exactly one group, which receives the forward. The count reaches
        // 2, as in the preset-group case.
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
        // The search screen only sets its result. The test hands that result to the picker itself,
        // as the framework would on return.
        shadowOf(screen).receiveResult(searching, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        confirm();
        waitFor(() -> sent("u2", 1) == 1);

        screen = picker(new Intent(forward));
        screen.findViewById(R.id.create_new_chat_layout).performClick();
        final PersonContactsSelectActivity people = (PersonContactsSelectActivity) TestApp.follow();
        final ListView contacts = (ListView) people.findViewById(R.id.person_list_view);
        waitFor(() -> contacts.getCount() > 3);
        // Clicks every ContactPerson named 陈静. Rows of other types, such as headers, are skipped
        // by the instanceof check.
        for (int i = 0; i < contacts.getCount(); i++) {
            Object item = contacts.getItemAtPosition(i);
            if (item instanceof ContactPerson && "陈静".equals(((ContactPerson) item).name)) {
                contacts.performItemClick(null, i, i);
            }
        }
        people.findViewById(R.id.confirm_btn).performClick();
        confirm();
        // The new chat is counted by member u6, and the contact picker finishes once it has sent.
        waitFor(() -> sent("u6", 1) == 1);
        assertTrue(people.isFinishing());

        screen = picker(new Intent(forward));
        screen.findViewById(R.id.create_new_chat_layout).performClick();
        // From the new-chat screen, this entry opens a list of existing chats. Its first row is
        // the g1 group, so a third matching message is expected.
        TestApp.follow().findViewById(R.id.message_lxr_huihua_layout).performClick();
        ((ListView) TestApp.follow().findViewById(R.id.simple_list)).performItemClick(null, 0, 0);
        confirm();
        waitFor(() -> sent("u5", 2) == 3);
    }
}
