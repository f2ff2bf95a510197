/*
 * Robolectric tests for group voice meetings: the invitation push, the meeting screen and the
 * channel and message payloads. PushTest.signInOnline signs in with push connected and returns the
 * stub server. PushTest.callAs makes server calls as another member, and PushTest.deliver pushes
 * the resulting messages to the client. The meeting screens drive the Agora singleton, whose
 * joined, muted and group state the tests assert. The server store's group record tracks the
 * channel, the members in the meeting and the organizer.
 */
package com.melvenix.android.ui.agvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.melvenix.android.push.PushTest;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceMeetingTest {

    /**
     * Reads the meeting screen's status line, which changes with joining, muting and audio focus.
     */
    private static String status(GaltaLioActivity screen) {
        return ((TextView) screen.findViewById(R.id.agora_status)).getText().toString();
    }

    @Test
    public void aMeetingPushInvitesAndJoiningOpensTheMeetingWithMuteAndFocus() throws Exception {
        StubServer server = PushTest.signInOnline();
        // a meeting the server refuses closes its screen with the reason
        GaltaLioActivity refused = TestApp.start(GaltaLioActivity.class,
                new Intent(TestApp.app(), GaltaLioActivity.class).putExtra("groupId", "g2"));
        // Group g2 does not include the signed-in user, so the server refuses the join and the
        // screen closes with a toast giving the reason.
        TestApp.waitFor(refused::isFinishing);
        assertEquals("你不在该群组中", ShadowToast.getTextOfLatestToast());


        // 李四 starts the meeting of 项目组: the server invites the other members by push
        PushTest.callAs(server, "u2", "/openaccess/voice/join", "groupId=g1");
        // The channel id is read after user u2's join has created the meeting, and it is later
        // compared with the channel the client joins.
        String channel = server.store.find("groups", "groupId", "g1").get("channelId").getAsString();

        PushTest.deliver(server);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.voice_invite_title) != null);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("[李四]在[项目组]的语音会议",
                ((TextView) invite.findViewById(R.id.voice_invite_title)).getText().toString());
        invite.findViewById(R.id.voice_invite_join).performClick();
        GaltaLioActivity screen = (GaltaLioActivity) TestApp.follow();
        Agora agora = Agora.getInstance();
        TestApp.waitFor(agora::isJoin);
        assertEquals(channel, agora.getChannelId());
        ArrayList<View> titled = new ArrayList<View>();
        screen.getTitleBar().findViewsWithText(titled, "项目组", View.FIND_VIEWS_WITH_TEXT);
        // The group's name appears exactly once in the title bar.
        assertEquals(1, titled.size());
        assertEquals("语音会议中", status(screen));
        ShadowAudioManager audio = shadowOf((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE));
        // Joining requests audio focus with the screen's own listener, which is driven by hand
        // below.
        assertEquals(screen.afChangeListener, audio.getLastAudioFocusRequest().listener);

        TestApp.click(screen, R.id.agora_mute);
        assertTrue(agora.isMuted());
        assertEquals("语音会议中，已静音", status(screen));
        TestApp.click(screen, R.id.agora_mute);
        assertFalse(agora.isMuted());

        // Transient loss of focus, as on a phone call, mutes the microphone and changes the
        // status. Regaining focus unmutes it.
        screen.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(agora.isMuted());
        assertEquals("电话中，麦克风已关闭", status(screen));
        screen.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(agora.isMuted());
        assertEquals("语音会议中", status(screen));

        TestApp.click(screen, R.id.agora_leave);
        assertFalse(agora.isJoin());
        assertTrue(screen.isFinishing());
        // Leaving abandons focus with the same listener and takes this user out of the meeting,
        // leaving only u2 in the server's list.
        assertEquals(screen.afChangeListener, audio.getLastAbandonedAudioFocusListener());
        TestApp.waitFor(() -> server.store.find("groups", "groupId", "g1").getAsJsonArray("inMeeting").size() == 1);
    }

    @Test
    public void aMeetingInvitationShowsOverTheChatInFrontAndBothMembersAreInTheMeeting() throws Exception {
        StubServer server = PushTest.signInOnline();
        // 张三 has gone from the main screen into 项目组's chat
        new Instrumentation().callActivityOnPause(HomeMainFragmentActivity.getInstance());
        TestApp.start(ChatActivity.class, new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1"));
        PushTest.callAs(server, "u2", "/openaccess/voice/join", "groupId=g1");
        PushTest.deliver(server);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.voice_invite_join) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_invite_join).performClick();
        GaltaLioActivity screen = (GaltaLioActivity) TestApp.follow();
        TestApp.waitFor(Agora.getInstance()::isJoin);
        synchronized (server.store) {
            // The server lists members in the order they joined, the inviter u2 first. The store
            // is read under its lock because the server thread writes it.
            assertEquals("[\"u2\",\"u1\"]", server.store.find("groups", "groupId", "g1").get("inMeeting").toString());
        }
        // 李四 leaves, then 张三: the meeting is over
        PushTest.callAs(server, "u2", "/openaccess/voice/leave", "groupId=g1");
        TestApp.click(screen, R.id.agora_leave);
        // Once the last member has left, the server removes the group's channel id, which marks
        // the meeting as over.
        TestApp.waitFor(() -> {
            synchronized (server.store) {
                return !server.store.find("groups", "groupId", "g1").has("channelId");
            }
        });
    }

    @Test
    public void joiningAnotherGroupsMeetingClosesTheFirstAndLeavingTheSecondEndsIt() throws Exception {
        PushTest.signInOnline();
        Agora agora = Agora.getInstance();
        GaltaLioActivity first = TestApp.start(GaltaLioActivity.class,
                new Intent(TestApp.app(), GaltaLioActivity.class).putExtra("groupId", "g1"));
        TestApp.waitFor(agora::isJoin);
        GaltaLioActivity second = TestApp.start(GaltaLioActivity.class,
                new Intent(TestApp.app(), GaltaLioActivity.class).putExtra("groupId", "g-robot-10001"));
        // Opening a meeting for a second group moves Agora to that group and finishes the first
        // screen. Leaving it clears the group as well as the joined flag.
        TestApp.waitFor(() -> "g-robot-10001".equals(agora.getGroupId()) && agora.isJoin());
        assertTrue(first.isFinishing());
        TestApp.click(second, R.id.agora_leave);
        assertFalse(agora.isJoin());
        assertNull(agora.getGroupId());
    }

    @Test
    public void channelAndMeetingMessagesParseAndBuild() {
        // The channel name's prefix chooses the event type, and the rest of the name becomes the
        // message account. The JSON payload supplies the sender and the status.
        ChannelEvent person = new ChannelEvent("person_u2",
                new ChannelEvent.PersonMessage("u1", ChannelEvent.PersonMessage.PERSON_HANDUP_STATUS).toJson());
        assertEquals(ChannelEvent.TYPE_PERSON, person.getType());
        assertEquals("u2", person.getMsgAccount());
        assertEquals("u1", person.getSendByAccount());
        assertEquals(ChannelEvent.PersonMessage.PERSON_HANDUP_STATUS, person.getPersonMessage().getPersonStatus());
        // A payload that is not JSON still parses, falling back to the mute status.
        assertEquals(ChannelEvent.PersonMessage.PERSON_MUTE_STATUS,
                new ChannelEvent("person_u2", "not json").getPersonMessage().getPersonStatus());

        ChannelEvent meeting = new ChannelEvent("meeting_g1", "{\"sendBy\":\"u1\",\"meetingType\":1}");
        assertEquals(ChannelEvent.TYPE_MEETING, meeting.getType());
        // A meeting event names a group, not a person, so it has no message account.
        assertNull(meeting.getMsgAccount());
        assertEquals(ChannelEvent.MeetingMessage.MUTE_ALL_TYPE, meeting.getMeetingMessage().getMeetingType());
        assertEquals("{\"sendBy\":\"u1\",\"meetingType\":2}",
                new ChannelEvent.MeetingMessage("u1", ChannelEvent.MeetingMessage.HOST_SPEAK_TYPE).toJson());

        // Stores u1 as the current user, which quit messages are checked against.
        CurrentUser me = new CurrentUser();
        me.id = "u1";
        CurrentUser.put(me);
        MessageEvent quit = MessageEvent.genQuitMessage("u2");
        assertEquals(MessageEvent.TYPE_LOCAL_RECEIVE, quit.getType());
        assertTrue(quit.isQuit("u2"));
        assertFalse(quit.isQuit("u3"));
        // A quit message is matched only for the member it names. One generated for the current
        // user is not taken as a quit, even for that user.
        assertFalse(MessageEvent.genQuitMessage("u1").isQuit("u1"));
        // The message's content of "fileShare" marks it as a file-share message, not the end of
        // sharing, and its id is read from the parsed payload.
        MessageEvent received = new MessageEvent("ch", "u2", 7, "{\"id\":\"m1\",\"type\":\"0\",\"content\":\"fileShare\",\"createby\":\"u2\"}");
        assertTrue(received.isShareFileMsg());
        assertFalse(received.isFinishShare());
        assertEquals("m1", received.getAm().getId());
    }

    /**
     * Follows the web screen just started and waits until its WebView has loaded a URL, then
     * returns that URL.
     */
    private static String loadedPage() throws Exception {
        NewsWebViewActivity page = (NewsWebViewActivity) TestApp.follow();
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.app_detaill_wv);
        TestApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Collects the chat plus panel's views showing the voice meeting label; an empty list means
     * the option is hidden.
     */
    private static List<View> voiceMeetingItems(ChatActivity chat) {
        ArrayList<View> items = new ArrayList<View>();
        chat.findViewById(R.id.chat_plus_panel).findViewsWithText(items, "语音会议", View.FIND_VIEWS_WITH_TEXT);
        return items;
    }

    @Test
    public void theTeamsSwitchFetchedAtSignInOffersAMeetingInAGroupChatAndAPushTurnsItOff() throws Exception {
        StubServer server = PushTest.signInOnline();
        // The meeting option also requires a microphone, so the feature is declared.
        shadowOf(TestApp.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        Intent g1 = new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1");
        // The team switch arrives asynchronously after sign-in, so the chat screen is restarted
        // until the option appears once.
        TestApp.waitFor(() -> voiceMeetingItems(TestApp.start(ChatActivity.class, g1)).size() == 1);
        ChatActivity chat = TestApp.start(ChatActivity.class, g1);
        // 投票 opens its app by name, the booking its app by id: each page loads
        chat.findViewById(R.id.chat_plus_panel).findViewWithTag(R.string.multexpression_item_vote).performClick();
        assertEquals(server.url() + "/lightapp/vote.html?groupId=g1", loadedPage());
        voiceMeetingItems(chat).get(0).performClick();
        // The meeting option opens a list dialog. Item 1 opens the booking page with type=1, and
        // item 0 starts a meeting now, with this user recorded as organizer.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals(server.url() + "/lightapp/meeting.html?groupId=g1&type=1", loadedPage());
        voiceMeetingItems(chat).get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        GaltaLioActivity screen = (GaltaLioActivity) TestApp.follow();
        TestApp.waitFor(Agora.getInstance()::isJoin);
        assertEquals("u1", server.store.find("groups", "groupId", "g1").get("mCallOrganizer").getAsString());
        // An incoming call ends the meeting, and the screen finishes with call status 0 as its
        // result.
        Agora.leaveChannelByComingCall();
        assertTrue(screen.isFinishing());
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("mCallStatus", -1));

        // The server's team parameters turn the switch off, and a parameter push makes the client
        // fetch them again. A chat opened afterwards no longer offers a meeting.
        server.store.seed.getAsJsonObject("teamParams").getAsJsonObject("10001").addProperty("agoraSwitch", "0");
        PushTest.deliver(server, "{\"cmd\":\"mCloudParam\",\"lastUpdateTime\":\"2026-02-01 09:00:00\"}");
        assertTrue(voiceMeetingItems(TestApp.start(ChatActivity.class, g1)).isEmpty());
    }
}
