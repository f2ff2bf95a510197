/*
 * Tests the to-do list of group g3 against a stub server, signed in before each test. Each test
 * first opens the chat once so the group and its four messages are stored, then starts
 * ChatMsgTodoActivity. open waits for the rows and for the two source apps. contents reduces the
 * rows to a string of message ids, and filterBy opens the filter panel and taps an entry by its
 * title.
 */
package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatMsgTodoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        SignIn.as("13800000001", "abc123");
        // The to-do chat has been opened once, so it is among the stored chats.
        final ChatActivity chat = TestApp.start(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g3"));
        // Finishing only after four messages show means the chat's load has ended, so the to-do
        // screen reads a complete store.
        waitFor(() -> chat.messageAdapter.getCount() == 4);
        chat.finish();
    }

    /**
     * Returns only after both waits pass, so a test that opens the filter sees every app entry.
     */
    private static ChatMsgTodoActivity open() throws Exception {
        final ChatMsgTodoActivity todo = TestApp.start(ChatMsgTodoActivity.class,
                new Intent(TestApp.app(), ChatMsgTodoActivity.class).putExtra("groupId", "g3"));
        waitFor(() -> todo.chatAdapter.getCount() > 0);
        // The rows come from the store at once; the apps they came from are kept once the server's page is in.
        waitFor(() -> TodoMsgStatusCacheItem.loadPubaccMsgs().size() == 2);
        return todo;
    }

    /**
     * Joins the message ids in row order with no separator, so rows t1 to t4 give "t1t2t3t4" and
     * one filtered row gives just its id.
     */
    private static String contents(ChatMsgTodoActivity todo) {
        StringBuilder b = new StringBuilder();
        for (MsgItem m : todo.chatAdapter.getMessages()) {
            b.append(m.msgId);
        }
        return b.toString();
    }

    /** Picks the filter's entry with the app's name. */
    private static void filterBy(ChatMsgTodoActivity todo, String app) {
        todo.getTitleBar().getTopRightBtn().performClick();
        GridView grid = (GridView) todo.findViewById(R.id.user_main_gridview);
        assertEquals(View.VISIBLE, todo.filterView.getVisibility());
        for (int i = 0; i < todo.gridAdapter.getCount(); i++) {
            // Each cell is built through the adapter with no view to reuse, and the click goes to
            // that fresh view's iv_app_layout, so no laid-out grid is needed.
            View item = todo.gridAdapter.getView(i, null, grid);
            // Entries match on the title of their first param, and the first match is clicked.
            if (app.equals(todo.gridAdapter.getItemAt(i).param.get(0).title)) {
                item.findViewById(R.id.iv_app_layout).performClick();
                // The filter slides out and fades.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals(View.GONE, todo.filterView.getVisibility());
                return;
            }
        }
        // Reached only when no entry has the title, and the failure names the missing app.
        throw new AssertionError("no " + app);
    }

    @Test
    public void toDosAreListedFilteredByTheirAppDismissedAndOpenTheirApp() throws Exception {
        ChatMsgTodoActivity todo = open();
        waitFor(() -> todo.chatAdapter.getCount() == 4);
        assertEquals("t1t2t3t4", contents(todo));

        // The filter offers mentions and each app the to-dos came from.
        filterBy(todo, "签到");
        // Three entries: one for mentions plus one for each of the two stored apps that open
        // waited for.
        assertEquals(3, todo.gridAdapter.getCount());
        assertEquals("t2", contents(todo));
        // The back key closes the filter and brings back the full list before the next filter is
        // applied.
        todo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("t1t2t3t4", contents(todo));
        filterBy(todo, "@提及");
        assertEquals("t4", contents(todo));
        todo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // A tap opens the to-do's app; a long press dismisses it, here and on the server.
        ListView list = (ListView) todo.findViewById(R.id.listview);
        // Row 1 holds t2, and its click starts NewsWebViewActivity with an XtMenu whose app id is
        // 10102.
        list.getAdapter().getView(1, null, list).performClick();
        Intent app = shadowOf(todo).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("10102", ((XtMenu) app.getSerializableExtra("extra_xtmenu")).getAppid());

        // A long press on row 0 (t1) opens a dialog whose choices are the first child of its
        // content view; choice 0 dismisses the to-do.
        list.getAdapter().getView(0, null, list).performLongClick();
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(null, 0, 0);
        assertEquals("t2t3t4", contents(todo));
        // The row leaves the list at once, but the stored message goes later, hence the wait.
        waitFor(() -> MsgCacheItem.loadMsg("g3", "t1") == null);
        final ChatActivity chat = TestApp.start(ChatActivity.class,
                new Intent(TestApp.app(), ChatActivity.class).putExtra("groupId", "g3"));
        // Waiting for the group refresh to end as well checks that the server's page does not
        // bring t1 back.
        waitFor(() -> chat.messageAdapter.getCount() == 3 && !chat.isGroupRefreshing);
        assertNull(chat.messageAdapter.findMsgById("t1"));
    }

    @Test
    public void aGroupTheDeviceDoesNotHoldClosesTheScreen() throws Exception {
        ChatMsgTodoActivity todo = TestApp.start(ChatMsgTodoActivity.class,
                new Intent(TestApp.app(), ChatMsgTodoActivity.class).putExtra("groupId", "g1"));
        assertTrue(todo.isFinishing());
        // Whatever it started has landed, with no crash.
        final java.util.concurrent.ThreadPoolExecutor pool = org.robolectric.util.ReflectionHelpers.getField(
                com.galvonex.network.NetworkEngine.getInstance(), "executor");
        // Reads the network engine's private executor and waits until no task runs or is queued,
        // so any request the screen fired has ended before the check.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        TestApp.idle();
        assertNull(MsgCacheItem.loadMsg("g1", "m25"));
    }
}
