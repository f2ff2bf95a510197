/*
 * Tests voice, file, place and forwarded messages sent from ChatActivity in group g1 against a
 * stub server, checking what the server stores. sent polls the server's message list for g1's
 * newest entry of a given type. field reads private ChatActivity state by reflection, and touch
 * feeds raw touch events to the voice button. Screens opened for a result are started by hand, and
 * their results are passed back to the chat with receiveResult.
 */
package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.entity.OutgoingMsg;
import com.dornemex.eas.eclite.model.MsgItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.push.PushTest;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.SelectLocationActivity;
import com.melvenix.android.util.AppStorage;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import stubserver.StubServer;

/**
 * Voice, file and location messages: each goes out from the chat and the server keeps it with
 * what it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendMediaTest {

    /**
     * Set by setUp; both places that read its store hold the store's lock while reading.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ChatActivityTest.signIn("13800000001", "abc123");
    }

    /** The newest message the server keeps for g1, once it has one of the type. */
    private JsonObject sent(final int msgType) throws Exception {
        // A one-element array lets the lambda hand back its find; the loop keeps overwriting it,
        // so the last matching entry in the list wins.
        final JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            synchronized (server.store) {
                for (JsonElement e : server.store.list("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("groupId").getAsString().equals("g1") && m.get("msgType").getAsInt() == msgType) {
                        found[0] = m;
                    }
                }
            }
            // waitFor repeats the whole scan until some entry matches.
            return found[0] != null;
        });
        return found[0];
    }

    private static Object field(ChatActivity chat, String name) throws Exception {
        java.lang.reflect.Field field = ChatActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(chat);
    }

    private static void touch(ChatActivity chat, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point 5,5 within the button, with no meta
        // state.
        chat.voiceSendButton.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void aHeldVoiceButtonRecordsAndReleaseSendsTheRecording() throws Exception {
        final ChatActivity chat = ChatActivityTest.open("groupId", "g1");
        waitFor(() -> chat.group != null);
        // Pressing starts the recording; the wait polls the private voiceMessage until its length
        // reaches one.
        touch(chat, MotionEvent.ACTION_DOWN);
        // Held for over a second; the microphone's recording is written as the device writes it.
        waitFor(() -> ((OutgoingMsg) field(chat, "voiceMessage")).msgLen >= 1);
        // The recording file is overwritten with nine known bytes before release, and the test
        // expects "9" as the first param's value.
        FileUtils.writeByteArrayToFile((File) field(chat, "voiceFile"), new byte[]{35, 33, 65, 77, 82, 10, 1, 2, 3});
        // Release sends the recording; sent(3) waits for the server's newest voice message in g1.
        touch(chat, MotionEvent.ACTION_UP);
        JsonObject voice = sent(3);
        assertEquals("[语音]", voice.get("content").getAsString());
        assertEquals("9", voice.getAsJsonArray("param").get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void aVoiceMessageOfAnotherMemberPlaysFromTheServer() throws Exception {
        byte[] recording = {35, 33, 65, 77, 82, 10, 4, 5, 6};
        // Member u2 posts a voice message straight to the server with msgLen 4, the file Base64-
        // and then URL-encoded.
        PushTest.callAs(server, "u2", "/openaccess/chat/send", "groupId=g1&msgType=3&content=voice&msgLen=4&fileName=a.amr&file="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(recording), "UTF-8"));
        final ChatActivity chat = ChatActivityTest.open("groupId", "g1");
        waitFor(() -> chat.group != null && ChatActivityTest.last(chat).msgType == 3);
        // The download address uses the message id as its fileId.
        String url = server.url() + "/openaccess/chat/file?fileId=" + ChatActivityTest.last(chat).msgId;
        // Media info, here a 4000 ms duration, is registered for this exact address so the shadow
        // player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 0));
        chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, chat.messageListView).performClick();
        // The adapter keeps its player in a private field, read by reflection to check the
        // shadow's state.
        java.lang.reflect.Field player = chat.messageAdapter.getClass().getDeclaredField("player");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) player.get(chat.messageAdapter)).getState());
        // the address played serves 李四's recording to 张三
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        // The token saved at sign-in authorises the download, and the bytes served must equal
        // those posted.
        get.setRequestProperty("openToken", NetworkInfoHelper.getToken());
        assertArrayEquals(recording, IOUtils.toByteArray(get.getInputStream()));
    }

    @Test
    public void aPickedFileAndAPickedPlaceAreSent() throws Exception {
        // The report goes into a files folder under the app's files directory, and the picker's
        // row 0 is expected to be it.
        File report = new File(new File(TestApp.app().getFilesDir(), "files"), "周报.txt");
        FileUtils.writeStringToFile(report, "本周完成三项", "UTF-8");
        final ChatActivity chat = ChatActivityTest.open("groupId", "g1");
        waitFor(() -> chat.group != null);

        chat.openMyFile();
        // The intent started for a result is started here by hand, and the picker's result intent
        // is passed back to the chat.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        MyFileActivity files = TestApp.start(MyFileActivity.class, pick);
        ((ListView) files.findViewById(R.id.simple_list)).performItemClick(null, 0, 0);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        // Type 8 is the file message, and its content is the file name.
        JsonObject file = sent(8);
        assertEquals("周报.txt", file.get("content").getAsString());
        // Tapped in the chat, it opens its download page.
        waitFor(() -> ChatActivityTest.last(chat).status == 1);
        // Drains every start queued so far, so the next nextStarted shows only what the tap
        // starts.
        while (TestApp.nextStarted() != null) {
        }
        chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, chat.messageListView).performClick();
        assertEquals(com.melvenix.android.ui.activity.DownloadAttachmentActivity.class.getName(), TestApp.nextStarted());

        // The chat settings' files list it; a tap downloads it, and leaving the list leaves the settings.
        chat.getTitleBar().getTopRightBtn().performClick();
        final ChatSettingActivity setting = (ChatSettingActivity) TestApp.follow();
        waitFor(() -> setting.memberAdapter != null);
        TestApp.click(setting, R.id.chat_search_file);
        // The files list is opened for a result, which is later handed back to the settings.
        Intent listed = shadowOf(setting).getNextStartedActivityForResult().intent;
        Activity chatFiles = TestApp.start(ChatFilesActivity.class, listed);
        final ListView list = (ListView) chatFiles.findViewById(R.id.simple_list);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        final Activity download = TestApp.follow();
        // The download counts as done when the progress text reaches 100%.
        waitFor(() -> "已下载 100%".equals(((TextView) download.findViewById(R.id.progresstext)).getText().toString()));
        // The saved attachment is named by the file id from the message's picUrl param, plus .txt.
        String fileId = file.getAsJsonArray("param").get(0).getAsJsonObject().get("picUrl").getAsString();
        assertEquals("本周完成三项", FileUtils.readFileToString(new File(AppStorage.ATTACHMENT_DIR, fileId + ".txt"), "UTF-8"));
        chatFiles.finish();
        // Handing the list's result code and intent back makes the settings finish, as the next
        // line checks.
        shadowOf(setting).receiveResult(listed, shadowOf(chatFiles).getResultCode(), shadowOf(chatFiles).getResultIntent());
        assertEquals(true, setting.isFinishing());

        // Removed for everyone: gone from the chat and from the server.
        final com.dornemex.eas.eclite.model.MsgItem mine = ChatActivityTest.last(chat);
        chat.removeMessage(mine);
        // The wait scans the server's serialised message list until the removed id no longer
        // appears in it.
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.list("messages").toString().indexOf(mine.msgId) < 0;
            }
        });
        assertEquals(null, chat.messageAdapter.findMsgById(mine.msgId));

        // The device's position, named by the server, then the places around it; one is picked.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        chat.selectLocation(null);
        Intent where = shadowOf(chat).getNextStartedActivityForResult().intent;
        SelectLocationActivity picker = TestApp.start(SelectLocationActivity.class, where);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(113.953);
        shadowOf(gps).simulateLocation(here);
        final ListView places = (ListView) picker.findViewById(R.id.search_location_lv);
        // More than two rows are needed so that row 2 exists; row 0 is the named device position.
        waitFor(() -> places.getCount() > 2);
        assertEquals("星桥大厦附近", ((LocationInfo) places.getItemAtPosition(0)).getFeatureName());
        places.performItemClick(null, 2, 2);
        // The title bar's right button confirms the pick and sets the picker's result.
        picker.getTitleBar().getTopRightBtn().performClick();
        shadowOf(chat).receiveResult(where, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Type 16 is the place message; its value holds the picked place's coordinates,
        // 22.5409,113.9521, not the simulated 22.54,113.953.
        JsonObject place = sent(16);
        assertEquals("科技园地铁站 深圳市南山区深南大道", place.get("content").getAsString());
        assertEquals("22.5409,113.9521", place.getAsJsonArray("param").get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void selectedMessagesAreForwardedAsOneChatRecord() throws Exception {
        final ChatActivity chat = ChatActivityTest.open("groupId", "g1");
        waitFor(() -> chat.group != null && chat.messageAdapter.getCount() > 2);
        int count = chat.messageAdapter.getCount();
        MsgItem first = ChatActivityTest.row(chat, count - 2);
        MsgItem second = ChatActivityTest.row(chat, count - 1);
        // Selection starts from the later message and the earlier one is added after it, so the
        // pick order is the reverse of the chat order.
        chat.toggleMultiSelect(second);
        chat.selectedMsgs.add(first);
        TestApp.click(chat, R.id.merge_msg);
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.melvenix.android.ui.activity.ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        // In the chat's order, whatever order they were picked in.
        assertEquals("聊天记录\n" + first.getSendReplySummary() + "\n" + second.getSendReplySummary(),
                ((Intent) forward.getParcelableExtra("forward_intent")).getStringExtra(Intent.EXTRA_TEXT));
        // Merging also closes the bottom menu, read from a private field.
        assertEquals(false, field(chat, "isBottomMenuShown"));
    }
}
