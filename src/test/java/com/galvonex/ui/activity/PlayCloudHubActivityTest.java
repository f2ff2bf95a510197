/*
 * Tests the hub screen's entries. The robot entry opens a chat with the team's first robot group,
 * or with the robot contact when the store has no robot group, and that chat can send a message
 * the server keeps. The question entry opens a web page, and the footer's link starts a dial
 * intent. Each test starts the stub server, signs in and then starts the hub.
 */
package com.galvonex.ui.activity;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.WebViewActivity;
import com.galvonex.config.HelpUrls;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayCloudHubActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    /**
     * Returns and removes the next activity the app started, or null when none is queued.
     */
    private static Intent started() {
        return shadowOf(TestApp.app()).getNextStartedActivity();
    }

    /** The robot's chat takes a message, which the server keeps. */
    private void chatTakesAMessage(Intent chat) throws Exception {
        // Types into the input and presses send, then waits until the server's store holds a
        // message with that content.
        ChatActivity open = TestApp.start(ChatActivity.class, chat);
        TestApp.type(open, R.id.chat_bottom_edit_input, "你好");
        click(open, R.id.chat_bottom_btn_send);
        waitFor(() -> server.store.find("messages", "content", "你好") != null);
    }

    @Test
    public void theRobotEntryOpensTheTeamsFirstRobotGroup() throws Exception {
        SignIn.as("13800000001", "abc123");
        PlayCloudHubActivity hub = TestApp.start(PlayCloudHubActivity.class);
        click(hub, R.id.item_cloud_machine);
        Intent[] chat = new Intent[1];
        // The robot entry may start the chat only after a server reply, so the intent is polled
        // for. The assignment inside the lambda keeps the first one found.
        waitFor(() -> (chat[0] = started()) != null);

        assertEquals("com.dornemex.eas.eclite.ui.ChatActivity", chat[0].getComponent().getClassName());
        assertEquals("g-robot-10001", chat[0].getStringExtra("groupId"));
        assertEquals("小云机器人服务群", chat[0].getStringExtra("title"));
        // the chat itself, not one of its messages
        assertNull(chat[0].getStringExtra("msgId"));
        chatTakesAMessage(chat[0]);
        assertEquals("g-robot-10001", server.store.find("messages", "content", "你好").get("groupId").getAsString());
    }

    @Test
    public void withoutARobotGroupTheRobotContactsChatOpens() throws Exception {
        // Removing the first robot group from the store makes the robot entry open the robot
        // contact's chat instead, identified by userId and personDetail.
        server.store.list("robotGroups").remove(0);
        SignIn.as("13800000002", "lisi888");
        PlayCloudHubActivity hub = TestApp.start(PlayCloudHubActivity.class);
        click(hub, R.id.item_cloud_machine);
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = started()) != null);

        assertEquals("XT-10086", chat[0].getStringExtra("userId"));
        assertEquals("小云机器人", ((ContactPerson) chat[0].getSerializableExtra("personDetail")).name);
        chatTakesAMessage(chat[0]);
    }

    @Test
    public void helpEntriesOpenTheirPagesAndTheHotlineDials() throws Exception {
        SignIn.as("13800000002", "lisi888");
        PlayCloudHubActivity hub = TestApp.start(PlayCloudHubActivity.class);
        click(hub, R.id.item_question);
        Intent page = started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HelpUrls.QUESTION_URL, page.getStringExtra("url"));
        assertEquals("常见问题", page.getStringExtra("title"));

        TextView tips = (TextView) hub.findViewById(R.id.me_footer_tips);
        Spannable text = (Spannable) tips.getText();
        // The footer tip's first ClickableSpan is clicked directly, as a tap on the link would be.
        // It must start ACTION_DIAL with a tel URI.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());
    }
}
