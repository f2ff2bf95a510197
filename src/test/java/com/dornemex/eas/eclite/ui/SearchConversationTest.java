/*
 * Robolectric tests of searching a group chat's messages: a keyword search reached through chat
 * settings, image and file searches started directly, and paging of keyword hits. Setup starts the
 * stub server, signs in and adds one image message and one file message to group g1. It then opens
 * the chat for g1 and waits for its first messages. Each search screen is started by hand from the
 * intent the chat recorded. A tapped hit's result goes back through returnTo, which checks the
 * message id and waits for the chat to pick that message as its scroll target.
 */
package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.MsgItem;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.ui.activity.SearchConversationActivity;
import com.melvenix.android.ui.activity.SearchConversationInputActivity;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchConversationTest {

    private StubServer server;
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        SignIn.as("13800000001", "abc123");
        // The extra messages are stored before the chat starts, so its first load already includes
        // them.
        message("p1", 4, "[图片]", "08:00");
        message("f1", 8, "方案.docx", "08:01");
        chat = TestApp.start(ChatActivity.class, new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g1"));
        // Waits until the adapter holds at least 20 messages, so the first load is done before any
        // test acts on the chat.
        waitFor(() -> chat.messageAdapter.getCount() >= 20);
    }

    /**
     * Builds one message row from u2 in group g1 and appends it to the store's "messages" list;
     * the hour:minute time gets a fixed day and ":00" seconds added around it.
     */
    private void message(String id, int type, String content, String time) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", id);
        m.addProperty("groupId", "g1");
        m.addProperty("fromUserId", "u2");
        m.addProperty("msgType", type);
        m.addProperty("content", content);
        m.addProperty("sendTime", "2026-01-05 " + time + ":00");
        server.store.list("messages").add(m);
    }

    /** The result the search screen gave goes back to the chat, which jumps to the message. */
    private void returnTo(Intent started, Activity search, String msgId) throws Exception {
        // Fails unless the search screen has already set a result carrying this id under
        // "extra_messageid".
        assertEquals(msgId, shadowOf(search).getResultIntent().getStringExtra("extra_messageid"));
        // Robolectric does not deliver activity results by itself, so the search screen's code and
        // intent are handed to the chat for the intent it started.
        shadowOf(chat).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Done only once the chat has a non-negative scroll target and the message at that index
        // has the expected id.
        waitFor(() -> chat.scrollTargetIndex >= 0
                && msgId.equals(((MsgItem) chat.messageAdapter.getItem(chat.scrollTargetIndex)).msgId));
    }

    /**
     * Footer rows are not hits: with 10 items and one footer, getCount is 11 and this returns 10.
     */
    private static int hits(Activity search) {
        ListView list = (ListView) search.findViewById(R.id.listview);
        return list.getCount() - list.getFooterViewsCount();
    }

    /**
     * Lays the list out very tall so every row is attached and the last is in view, then reports
     * an idle scroll state to the list's listener, which is what makes the screen load its next
     * page.
     */
    private static void scrollToEnd(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aKeywordSearchFromTheSettingsPagesAndAHitTakesTheChatThere() throws Exception {
        // The title bar's right button opens chat settings; the intent is read from the chat and
        // started by hand.
        chat.getTitleBar().getTopRightBtn().performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        final ChatSettingActivity setting = TestApp.start(ChatSettingActivity.class, settings);
        // Waits for settings to bind the search row's click listener, since a click before that
        // does nothing.
        waitFor(() -> setting.findViewById(R.id.chat_search_content).hasOnClickListeners());
        TestApp.click(setting, R.id.chat_search_content);
        // Settings answers the click with a result rather than opening search itself; once the
        // chat receives it, the chat starts the search input screen read on the next line.
        shadowOf(chat).receiveResult(settings, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());

        Intent started = shadowOf(chat).getNextStartedActivity();
        final SearchConversationInputActivity search = TestApp.start(SearchConversationInputActivity.class, started);
        TestApp.type(search, R.id.txtSearchedit, "项目进度");
        ((EditText) search.findViewById(R.id.txtSearchedit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each page brings 10 hits: two scrolls take the list from 10 to 20 to 25, the last page
        // holding the remaining 5.
        waitFor(() -> hits(search) == 10);
        final ListView list = (ListView) search.findViewById(R.id.listview);
        scrollToEnd(list);
        waitFor(() -> hits(search) == 20);
        scrollToEnd(list);
        waitFor(() -> hits(search) == 25);
        assertEquals("项目进度 25", ((SearchItem) list.getItemAtPosition(0)).content);

        // Walks the rows until the one for m8.
        int hit = 0;
        while (!"m8".equals(((SearchItem) list.getItemAtPosition(hit)).msgId)) {
            hit++;
        }
        // getView builds a fresh row, and clicking it runs the row's own click handler, not the
        // list's item click.
        list.getAdapter().getView(hit, null, list).performClick();
        returnTo(started, search, "m8");
    }

    @Test
    public void imageAndFileSearchesListTheirTypesAndAHitTakesTheChatThere() throws Exception {
        // Only f1 is a file message, so the file search lists exactly one hit.
        SearchConversationActivity.startFileSearch(6, chat, "g1", "", "", "项目组", null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        final SearchConversationActivity files = TestApp.start(SearchConversationActivity.class, started);
        waitFor(() -> hits(files) == 1);
        ListView list = (ListView) files.findViewById(R.id.listview);
        assertEquals("方案.docx", ((MsgItem) list.getItemAtPosition(0)).content);

        SearchConversationActivity.startImageSearch(6, chat, "g1", "", "", "项目组", null);
        started = shadowOf(chat).getNextStartedActivity();
        final SearchConversationActivity images = TestApp.start(SearchConversationActivity.class, started);
        // Two image hits; index 1 is p1, the one tapped below, and the header joins the group name
        // with "群组的图片".
        waitFor(() -> hits(images) == 2);
        assertEquals("项目组群组的图片", ((TextView) images.findViewById(R.id.search_content)).getText().toString());
        list = (ListView) images.findViewById(R.id.listview);
        list.getAdapter().getView(1, null, list).performClick();
        returnTo(started, images, "p1");
    }

    @Test
    public void moreHitsKeepTheSubmittedWordAndANewWordWithoutHitsClearsTheList() throws Exception {
        // Started directly with only the group id, without going through the chat.
        final SearchConversationInputActivity search = TestApp.start(SearchConversationInputActivity.class,
                new Intent(TestApp.app(), SearchConversationInputActivity.class).putExtra("groupId", "g1"));
        EditText edit = (EditText) search.findViewById(R.id.txtSearchedit);
        TestApp.type(search, R.id.txtSearchedit, "项目进度");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> hits(search) == 10);
        // The new word is typed but not submitted, so the page loaded by the scroll still belongs
        // to "项目进度": 10 becomes 20.
        TestApp.type(search, R.id.txtSearchedit, "方案");
        scrollToEnd((ListView) search.findViewById(R.id.listview));
        waitFor(() -> hits(search) == 20);
        // Submitting a word with no hits empties the list and shows the empty view instead.
        TestApp.type(search, R.id.txtSearchedit, "没有这个词");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.search_empty).getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, hits(search));
    }
}
