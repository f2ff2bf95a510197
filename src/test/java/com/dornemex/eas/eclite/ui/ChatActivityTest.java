/*
 * Robolectric tests that drive ChatActivity end to end against a stub server. A test signs in
 * through the login screen, or through PushTest for push delivery, then opens a chat by intent. It
 * waits on the message adapter and compares it with the server's stored messages and the local
 * caches. Rows run oldest first, so in the seeded group g1 position 0 is m1 and position 24 is
 * m25. Waits poll conditions because loading, sending and push delivery finish in background work.
 */
package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.MsgAttachCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.MsgParam;
import com.dornemex.eas.eclite.ui.login.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.push.PushTest;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.model.GalleryImage;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Gives a fresh stub server per test. The push tests replace this field with the server
        // PushTest returns, so serverMessages then reads that one.
        server = TestApp.startServer();
    }

    /**
     * Types the credentials and blocks until the login screen finishes, so the caller runs signed
     * in. A second call switches the signed-in user on the same device, which several tests use to
     * check per-user data.
     */
    public static void signIn(String phone, String password) throws Exception {
        final LoginActivity login = TestApp.start(LoginActivity.class);
        type(login, R.id.et_number, phone);
        type(login, R.id.inputPassword, password);
        click(login, R.id.btn_login_next);
        waitFor(() -> login.isFinishing());
    }

    /**
     * Starts the chat with a single string extra, such as groupId or userId, and returns the
     * running activity.
     */
    static ChatActivity open(String key, String value) {
        Intent intent = new Intent(TestApp.app(), ChatActivity.class);
        intent.putExtra(key, value);
        return TestApp.start(ChatActivity.class, intent);
    }

    static MsgItem row(ChatActivity chat, int position) {
        // Position 0 is the oldest row shown.
        return (MsgItem) chat.messageAdapter.getItem(position);
    }

    static MsgItem last(ChatActivity chat) {
        return chat.messageAdapter.getLastMsg();
    }

    /** The messages the server keeps for the group, oldest first. */
    private List<JsonObject> serverMessages(String groupId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.store.list("messages")) {
            if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private ChatActivity sendText(ChatActivity chat, String text) throws Exception {
        // The count is checked right after the click, so the row has to be added before the send
        // completes.
        final int before = chat.messageAdapter.getCount();
        type(chat, R.id.chat_bottom_edit_input, text);
        click(chat, R.id.chat_bottom_btn_send);
        assertEquals(before + 1, chat.messageAdapter.getCount());
        // The added row is captured before the wait. The wait polls whatever row is last until its
        // status leaves 2, and the content check is made on the captured row.
        final MsgItem sent = last(chat);
        waitFor(() -> last(chat).status != 2);
        assertEquals(text, sent.content);
        return chat;
    }

    @Test
    public void aGroupChatOpensWithItsMessagesAndReturnsTheLastOneOnFinish() throws Exception {
        signIn("13800000001", "abc123");
        final ChatActivity chat = open("groupId", "g1");
        // All 25 seeded rows have loaded; position 24 is the newest, m25.
        waitFor(() -> chat.messageAdapter.getCount() == 25);
        assertEquals("项目组", chat.title);
        assertEquals("项目进度 25", row(chat, 24).content);
        assertEquals("李四", row(chat, 24).nickname);
        // The sender's name opens their page.
        TestApp.nextStarted();
        chat.messageAdapter.getView(24, null, chat.messageListView).findViewById(R.id.chat_msg_name).performClick();
        Intent person = shadowOf(chat).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("u2", person.getStringExtra("userId"));

        // Finishing reports the group and its newest message id back with RESULT_OK.
        chat.finish();
        Intent result = shadowOf(chat).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        assertEquals("g1", result.getStringExtra("groupId"));
        assertEquals("m25", result.getStringExtra("lastMessageId"));

        // Opened again, the newest 20 come from the cache at once; scrolling to the top loads
        // the older ones.
        Intent again = new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1");
        // Only create() has run, so the 20 rows counted come from the cache before any start or
        // resume. With 25 messages the newest 20 are m6 to m25, so row 0 is m6.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, again).create();
        final ChatActivity cached = controller.get();
        assertEquals(20, cached.messageAdapter.getCount());
        assertEquals("m6", row(cached, 0).msgId);
        controller.start().resume().visible();
        // Selecting row 0 and laying the list out puts it at its top, which makes the chat load
        // the five older messages, m1 to m5, ahead of the cached ones.
        cached.messageListView.setSelection(0);
        cached.messageListView.measure(480, 800);
        cached.messageListView.layout(0, 0, 480, 800);
        waitFor(() -> cached.messageAdapter.getCount() == 25);
        assertEquals("m1", row(cached, 0).msgId);
    }

    @Test
    public void aMessageIdJumpsToThatMessageFetchedFromTheServer() throws Exception {
        signIn("13800000001", "abc123");
        Intent intent = new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1").putExtra("msgId", "m8");
        final ChatActivity chat = TestApp.start(ChatActivity.class, intent);
        // scrollTargetIndex turns non-negative once the jump's position is known.
        waitFor(() -> chat.scrollTargetIndex >= 0);
        // The resume's sync of newer messages runs beside the jump and may merge rows above it.
        int target = chat.messageAdapter.indexOf("m8");
        // Looking m8 up by id allows for rows merged above it. The row five before it must be m3
        // (8 − 5 = 3), so the stretch before m8 is contiguous.
        assertTrue(target >= 5);
        assertEquals("m3", row(chat, target - 5).msgId);
    }

    @Test
    public void aChatWithAPersonIsMadeOnTheServerAndTakesTheFirstMessage() throws Exception {
        signIn("13800000001", "abc123");
        final ChatActivity chat = open("userId", "u5");
        // A chat opened by userId starts without a group; group is set once the server has made
        // one.
        waitFor(() -> chat.group != null);
        assertEquals("王小明", chat.title);
        sendText(chat, "明天见");
        assertEquals(1, last(chat).status);
        // The new group's first stored entry, index 0 being the oldest, is the message just sent.
        List<JsonObject> stored = serverMessages(chat.groupId);
        assertEquals("明天见", stored.get(0).get("content").getAsString());

        // The link form opens the same chat.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://chat?groupId=" + chat.groupId));
        // An ACTION_VIEW intent carrying the group id in the link's query opens the same group,
        // which shows its one message.
        final ChatActivity viaLink = TestApp.start(ChatActivity.class, link);
        waitFor(() -> viaLink.messageAdapter.getCount() == 1);
        assertEquals("明天见", last(viaLink).content);
    }

    @Test
    public void sentTextShowsAtOnceIsStoredDeliveredAndSeenByTheOtherMember() throws Exception {
        signIn("13800000001", "abc123");
        final ChatActivity chat = open("groupId", "g1");
        waitFor(() -> chat.messageAdapter.getCount() == 25);
        sendText(chat, "下午开会");
        MsgItem sent = last(chat);
        assertEquals(1, sent.status);
        // After a send the input is empty, the message is in the local cache under its group, and
        // it is the newest entry on the server.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
        assertEquals("下午开会", MsgCacheItem.loadMsg("g1", sent.msgId).content);
        List<JsonObject> stored = serverMessages("g1");
        assertEquals(sent.msgId, stored.get(stored.size() - 1).get("msgId").getAsString());

        // The group's other member signs in and opens it, and sees 26 rows, the new one last with
        // the sender's nickname.
        signIn("13800000002", "lisi888");
        final ChatActivity other = open("groupId", "g1");
        waitFor(() -> other.messageAdapter.getCount() == 26);
        assertEquals("下午开会", last(other).content);
        assertEquals("张三", last(other).nickname);
    }

    @Test
    public void aChatTheUserIsNotInTellsItsMessagesCouldNotBeFetched() throws Exception {
        signIn("13800000001", "abc123");
        // g2 is a group the signed-in user is not in. The failure shows only as a toast, which is
        // polled for because the fetch runs in the background.
        open("groupId", "g2");
        waitFor(() -> "获取消息失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        signIn("13800000001", "abc123");
        final ChatActivity chat = open("groupId", "g1");
        waitFor(() -> chat.messageAdapter.getCount() == 25);
        // A whitespace-only message: neither the adapter nor the server gains a message, and a
        // toast is shown instead.
        type(chat, R.id.chat_bottom_edit_input, "   ");
        click(chat, R.id.chat_bottom_btn_send);
        assertEquals(25, chat.messageAdapter.getCount());
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        assertEquals(25, serverMessages("g1").size());
    }

    @Test
    public void aReplyQuotesTheMessageAndOwnMessagesCanBeWithdrawnOrDeleted() throws Exception {
        signIn("13800000001", "abc123");
        final ChatActivity chat = open("groupId", "g1");
        waitFor(() -> chat.messageAdapter.getCount() == 25);
        // Replying to m25 sets a hint naming its sender. The reply sent carries replyMsgId and a
        // summary of sender, colon and content, and replyMsgId is cleared after the send.
        chat.replyMessage(row(chat, 24));
        assertEquals("回复 李四:", ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).getHint().toString());
        sendText(chat, "收到");
        List<JsonObject> stored = serverMessages("g1");
        JsonObject reply = stored.get(stored.size() - 1);
        assertEquals("m25", reply.get("replyMsgId").getAsString());
        assertEquals("李四:项目进度 25", reply.get("replySummary").getAsString());
        assertNull(chat.replyMsgId);

        final MsgItem mine = last(chat);
        // Withdrawing the reply turns its row into msgType 9 with a notice text. On the server,
        // index 25 is the reply itself, now msgType 9, so the withdrawal rewrites the stored entry
        // rather than adding one; the cached copy gets status 5.
        chat.withdrawMsg(mine);
        waitFor(() -> chat.messageAdapter.findMsgById(mine.msgId).msgType == 9);
        assertEquals("你撤回了一条消息", chat.messageAdapter.findMsgById(mine.msgId).content);
        JsonObject withdrawn = serverMessages("g1").get(25);
        assertEquals(9, withdrawn.get("msgType").getAsInt());
        assertEquals(5, MsgCacheItem.loadMsg("g1", mine.msgId).status);

        // A message older than the limit only gets the time-out dialog.
        chat.withdrawMsg(row(chat, 0));
        assertEquals(1, serverMessages("g1").stream().filter(m -> m.get("msgType").getAsInt() == 9).count());

        final MsgItem other = chat.messageAdapter.findMsgById("m25");
        // Deleting m25 drops it from the adapter at once, while the cache removal runs in the
        // background. A reopened chat still lacks it once its group refresh is done, so the sync
        // does not bring it back.
        chat.deleteMessage(other);
        assertNull(chat.messageAdapter.findMsgById(other.msgId));
        waitFor(() -> MsgCacheItem.loadMsg("g1", other.msgId) == null);
        final ChatActivity reopened = open("groupId", "g1");
        waitFor(() -> reopened.messageAdapter.getCount() > 0 && !reopened.isGroupRefreshing);
        assertNull(reopened.messageAdapter.findMsgById(other.msgId));

        // Another user signed in on this device starts from their own store, not from 张三's.
        signIn("13800000002", "lisi888");
        // The second user's sign-in clears the in-memory group, so a create-only chat shows no
        // rows.
        assertNull(com.dornemex.eas.eclite.cache.Cache.memCacheLoadGroup("g1"));
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1")).create();
        final ChatActivity theirs = controller.get();
        assertEquals(0, theirs.messageAdapter.getCount());
        controller.start().resume().visible();
        // After resume the second user does have m25, so the deletion applied only to the first
        // user. Their last row is the withdrawal notice worded for another member.
        waitFor(() -> theirs.messageAdapter.findMsgById(other.msgId) != null);
        assertEquals("张三撤回了一条消息", last(theirs).content);
    }

    @Test
    public void typingAtOpensTheMentionPickerWithSuggestionsAndAllForTheManager() throws Exception {
        signIn("13800000001", "abc123");
        final ChatActivity chat = open("groupId", "g1");
        waitFor(() -> chat.group != null && chat.messageAdapter.getCount() == 25);
        // Typing the at sign alone starts the picker for a result.
        type(chat, R.id.chat_bottom_edit_input, "@");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(SelectReplyContactActivity.class.getName(), pick.getComponent().getClassName());

        final SelectReplyContactActivity picker = TestApp.start(SelectReplyContactActivity.class, pick);
        android.widget.ListView list = (android.widget.ListView) picker.findViewById(R.id.reply_contact_list);
        // Row 0 is the all-members entry and rows 1 and 2 are members. The wait is for the member
        // list to load.
        waitFor(() -> "李四".equals(list.getAdapter().getItem(1)));
        assertEquals("\u0040所有人", list.getAdapter().getItem(0));
        assertEquals("王小明", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 2);
        // The picker's result is fed back to the chat by hand; the chat inserts the name with a
        // leading at sign and a trailing space.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("@王小明 ", ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).getText().toString());

        // The plus panel's 提及 puts the names at the cursor, the text around it kept.
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setSelection(0);
        // With the cursor at 0, the plus panel's mention item, found by its string-resource tag,
        // opens the picker again, and the chosen name lands before the existing text.
        chat.findViewById(R.id.chat_plus_panel).findViewWithTag(R.string.multexpression_item_at).performClick();
        Intent again = shadowOf(chat).getNextStartedActivityForResult().intent;
        final SelectReplyContactActivity second = TestApp.start(SelectReplyContactActivity.class, again);
        android.widget.ListView names = (android.widget.ListView) second.findViewById(R.id.reply_contact_list);
        waitFor(() -> "李四".equals(names.getAdapter().getItem(1)));
        names.performItemClick(null, 1, 1);
        shadowOf(chat).receiveResult(again, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertEquals("@李四 @王小明 ", ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPickedImageIsCompressedUploadedAndKeptWithItsAttachment() throws Exception {
        signIn("13800000001", "abc123");
        final ChatActivity chat = open("groupId", "g1");
        waitFor(() -> chat.messageAdapter.getCount() == 25);
        // A real 64 by 48 PNG on disk, handed over the way the picker returns it: request code 10,
        // with result_original false.
        File png = new File(TestApp.app().getFilesDir(), "photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(png.getAbsolutePath()));
        Intent result = new Intent().putExtra("result", picked).putExtra("result_original", false);
        chat.onActivityResult(10, Activity.RESULT_OK, result);
        // msgType 4 with status 1 is the finished image row. The server stores it at index 25 with
        // the uploaded file's picUrl in its first param.
        waitFor(() -> last(chat).msgType == 4 && last(chat).status == 1);
        JsonObject stored = serverMessages("g1").get(25);
        assertEquals(4, stored.get("msgType").getAsInt());
        String fileId = stored.getAsJsonArray("param").get(0).getAsJsonObject().get("picUrl").getAsString();
        // The attachment cache, keyed by message id, holds one entry with the same picUrl and type
        // image.
        List<MsgParam> attach = MsgAttachCacheItem.loadMsgAttach(last(chat).msgId);
        assertEquals(1, attach.size());
        assertEquals(fileId, attach.get(0).picUrl);
        assertEquals("image", attach.get(0).type);

        // Tapped, the picture shows full size as the server serves it.
        int row = chat.messageAdapter.getCount() - 1;
        chat.messageAdapter.getView(row, null, chat.messageListView).performClick();
        final Activity viewer = TestApp.follow();
        final android.widget.ImageView photo = (android.widget.ImageView) viewer.findViewById(R.id.photo_preview);
        waitFor(() -> photo.getDrawable() != null);
        // The 64 x 48 picture, fitted to the screen.
        assertEquals(64f / 48, (float) photo.getDrawable().getIntrinsicWidth() / photo.getDrawable().getIntrinsicHeight(), 0.01);

        // The chat settings' pictures list it, and a tap shows it the same way.
        chat.getTitleBar().getTopRightBtn().performClick();
        final ChatSettingActivity setting = (ChatSettingActivity) TestApp.follow();
        waitFor(() -> setting.memberAdapter != null);
        click(setting, R.id.chat_search_pic);
        Activity pictures = TestApp.follow();
        final android.widget.ListView list = (android.widget.ListView) pictures.findViewById(R.id.simple_list);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent shown = shadowOf(pictures).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), shown.getComponent().getClassName());
        // Here the gallery entry's idOnServer holds the message id, not the picUrl.
        assertEquals(last(chat).msgId, ((List<GalleryImage>) shown.getSerializableExtra("images")).get(0).idOnServer);
    }

    @Test
    public void tracelessModeLimitsTheTextAndADraftComesBack() throws Exception {
        signIn("13800000001", "abc123");
        // setup() runs create, start, resume and visible, which the pause, stop and destroy below
        // require.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1")).setup();
        final ChatActivity chat = controller.get();
        waitFor(() -> chat.messageAdapter.getCount() == 25 && !chat.isGroupRefreshing);
        final MsgItem sent = last(sendText(chat, "你好"));
        // In traceless mode, 150 characters typed leave 140 in the input.
        chat.toggleTracelessMode();
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            longText.append('字');
        }
        type(chat, R.id.chat_bottom_edit_input, longText.toString());
        assertEquals(140, ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).getText().length());

        type(chat, R.id.chat_bottom_edit_input, "还没写完");
        controller.pause().stop().destroy();
        // the closed chat, though it sent, hears no more of its messages
        MsgItem late = new MsgItem();
        late.msgId = sent.msgId;
        late.status = 3;
        // A sent event posted after destroy, with status 3, leaves the destroyed chat's row at 1,
        // so that chat no longer takes these events.
        MsgEventCenter.post(MsgEventCenter.SENT, "g1", late);
        assertEquals(1, chat.messageAdapter.findMsgById(sent.msgId).status);
        ChatActivity again = open("groupId", "g1");
        // Reopening restores the draft for the same user; another user opening g1 gets an empty
        // input.
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
        // Not to another user signed in on this device.
        signIn("13800000002", "lisi888");
        assertEquals("", ((EditText) open("groupId", "g1").findViewById(R.id.chat_bottom_edit_input)).getText().toString());
    }

    @Test
    public void aMessageTheOtherMemberWithdrawsOrRemovesChangesInTheOpenChatAndStaysSo() throws Exception {
        // PushTest signs in with push delivery on and returns the server to use, replacing the
        // field.
        server = PushTest.signInOnline();
        ChatActivity chat = open("groupId", "g1");
        waitFor(() -> chat.messageAdapter.getCount() == 25);
        // callAs sends as u2, the other member. Right after deliver the row is already there, with
        // no wait.
        PushTest.callAs(server, "u2", "/openaccess/chat/send", "groupId=g1&msgType=2&content=hello&msgId=x1");
        PushTest.deliver(server);
        assertEquals("hello", chat.messageAdapter.findMsgById("x1").content);

        // A msgType 9 message whose param names x1 withdraws it, and the remove call deletes m25.
        PushTest.callAs(server, "u2", "/openaccess/chat/send",
                "groupId=g1&msgType=9&param={\"type\":\"withdrawMsg\",\"withdrawMsgId\":\"x1\"}");
        PushTest.callAs(server, "u2", "/openaccess/chat/remove", "groupId=g1&msgId=m25");
        PushTest.deliver(server);
        // both land in the open chat, each through its own background work
        waitFor(() -> chat.messageAdapter.findMsgById("x1").msgType == 9 && chat.messageAdapter.findMsgById("m25") == null);
        // The cache holds the same notice and no longer holds m25, so the changes outlast the
        // adapter.
        assertEquals("李四撤回了一条消息", chat.messageAdapter.findMsgById("x1").content);
        assertEquals("李四撤回了一条消息", MsgCacheItem.loadMsg("g1", "x1").content);
        assertNull(MsgCacheItem.loadMsg("g1", "m25"));
    }

    @Test
    public void othersMessagesWhileTheChatIsInTheBackgroundAreNotifiedAndShownOnReturn() throws Exception {
        server = PushTest.signInOnline();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1")).setup();
        final ChatActivity chat = controller.get();
        waitFor(() -> chat.messageAdapter.getCount() == 25 && !chat.isGroupRefreshing);
        // The chat is paused and stopped before the push arrives.
        controller.pause().stop();
        PushTest.callAs(server, "u2", "/openaccess/chat/send", "groupId=g1&msgType=2&content=hello&msgId=x1");
        PushTest.deliver(server);
        NotificationManager notifications = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification carries the sender's nickname, a colon and the text. Restart and resume
        // then load the message into the rows.
        assertTrue(shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "李四: hello".equals(n.extras.getString(Notification.EXTRA_TEXT))));
        controller.restart().resume();
        waitFor(() -> chat.messageAdapter.findMsgById("x1") != null);
    }

    private static String readState(ChatActivity chat, String msgId) {
        // Builds the row view for the message, with a fresh ListView as parent, and returns its
        // status text; indexOf has to find the id.
        return ((TextView) chat.messageAdapter.getView(chat.messageAdapter.indexOf(msgId), null, new ListView(chat))
                .findViewById(R.id.chat_msg_status)).getText().toString();
    }

    @Test
    public void othersReadingTheUsersMessagesShowsInTheOpenChat() throws Exception {
        server = PushTest.signInOnline();
        ChatActivity chat = open("groupId", "g1");
        waitFor(() -> chat.messageAdapter.indexOf("m24") >= 0);
        // m24's label starts with a count of 2, and m25's label is empty.
        assertEquals("2人未读", readState(chat, "m24"));
        assertEquals("", readState(chat, "m25"));

        // 李四 reads the chat: the server tells the user by push, and the open chat shows it
        PushTest.callAs(server, "u2", "/openaccess/chat/messages", "groupId=g1");
        PushTest.deliver(server);
        // The count drops from 2 to 1 right after delivery, without a wait.
        assertEquals("1人未读", readState(chat, "m24"));
    }
}
