package com.melvenix.android.ui.activity;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.ChatActivityTest;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.NoticeDao;
import com.melvenix.android.ui.adapter.NoticeAdapter;
import com.melvenix.android.ui.fragment.TodoNoticeFragment;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TodoNoticeActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
    }

    /**
     * Reads the titles of the notices shown in the fragment with the given tag, appending "*" to
     * each unread one. It returns an empty list while the fragment or its view does not exist yet,
     * so it can be polled from waitFor. The ListView wraps the NoticeAdapter in a
     * HeaderViewListAdapter, so it is unwrapped first.
     */
    private static List<String> titles(TodoNoticeActivity todo, String tag) {
        Fragment list = todo.getFragment(tag);
        List<String> titles = new ArrayList<>();
        if (list == null || list.getView() == null) {
            return titles;
        }
        ListView view = (ListView) list.getView().findViewById(R.id.listView);
        NoticeAdapter adapter = (NoticeAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getNotice(i).title + (adapter.getNotice(i).read == 1 ? "" : "*"));
        }
        return titles;
    }

    /**
     * Clones fixture to-do t1 so every other field stays valid, gives the clone its own id (also
     * used as its title), category, type and read flag, and appends it to the server's to-do list.
     */
    private JsonObject todo(String id, String category, int type, int read) {
        JsonObject t = server.store.find("todos", "id", "t1").deepCopy();
        t.addProperty("id", id);
        t.addProperty("title", id);
        t.addProperty("appCategory", category);
        t.addProperty("type", type);
        t.addProperty("read", read);
        server.store.list("todos").add(t);
        return t;
    }

    /**
     * Opens or closes the category filter from the title bar, then advances the main looper half a
     * second so posts delayed by up to that much run before the caller looks at the filter views.
     */
    private static void toggleFilter(TodoNoticeActivity todo) {
        todo.getTitleBar().getPopUpBtn().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void tabsAndCategoriesComeFromTheServerIntoTheStoreAndTodosAreReadAndDone() throws Exception {
        final TodoNoticeActivity todo = TestApp.start(TodoNoticeActivity.class);
        // The pending tab shows three to-dos, two of them unread. The same three are kept in the
        // local content provider as type 0.
        waitFor(() -> titles(todo, "_0").equals(Arrays.asList("李四的请假申请*", "王小明的报销单*", "完成季度报告")));
        waitFor(() -> ((TextView) todo.findViewById(R.id.todo_notice_tips_undo)).getText().toString().equals("你有3条待办未处理"));
        Cursor kept = todo.getContentResolver().query(NoticeDao.URI, null, "type=0", null, null);
        assertEquals(3, kept.getCount());
        kept.close();

        TestApp.click(todo, R.id.todo_notice_tab_done);
        waitFor(() -> titles(todo, "_1").equals(Arrays.asList("整理会议纪要")));
        TestApp.click(todo, R.id.todo_notice_tab_undo);
        // The tab reloads its list; a reply landing after the tap's would show the to-do unread again.
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) todo.getFragment("_0").getView().findViewById(R.id.ptr_layout)).isRefreshing());

        ListView pending = (ListView) todo.getFragment("_0").getView().findViewById(R.id.listView);
        // Tapping the first pending to-do removes its unread mark locally and sets read to 1 on
        // the server.
        pending.performItemClick(new View(todo), 0, 0);
        waitFor(() -> titles(todo, "_0").get(0).equals("李四的请假申请"));
        assertEquals(1, server.store.find("todos", "id", "t1").get("read").getAsInt());

        toggleFilter(todo);
        GridView grid = (GridView) todo.findViewById(R.id.user_main_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Finds the approval category by its app name instead of by position, because the grid's
        // order is not asserted.
        int approval = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("审批".equals(((com.melvenix.android.domain.TodoCategory) grid.getAdapter().getItem(i)).getAppName())) {
                approval = i;
            }
        }
        grid.performItemClick(new View(todo), approval, approval);
        // Only the two approval to-dos are listed, and the one opened earlier is still read.
        waitFor(() -> titles(todo, "approval_0").equals(Arrays.asList("李四的请假申请", "王小明的报销单*")));
        todo.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        waitFor(() -> todo.getFragment("_0").isVisible());
        // Shown again, the tab reloads; a reply landing after the one-key done would bring the to-dos back.
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) todo.getFragment("_0").getView().findViewById(R.id.ptr_layout)).isRefreshing());

        // Marking every pending to-do done empties the tab, shows the no-data view and sets type 1
        // on the server, checked here for t3.
        todo.getFragment("_0").getView().findViewById(R.id.todonotice_onekeydone).performClick();
        waitFor(() -> titles(todo, "_0").isEmpty());
        assertEquals(View.VISIBLE, todo.getFragment("_0").getView().findViewById(R.id.common_nodata_view).getVisibility());
        assertEquals(1, server.store.find("todos", "id", "t3").get("type").getAsInt());

        // A new unread task added on the server shows up after a manual refresh, and it is the
        // only pending to-do.
        todo("t9", "task", 0, 0);
        ((TodoNoticeFragment) todo.getFragment("_0")).onRefresh();
        waitFor(() -> titles(todo, "_0").equals(Arrays.asList("t9*")));
    }

    @Test
    public void aTodoWithAPageOpensTheServersPage() throws Exception {
        final TodoNoticeActivity todo = TestApp.start(TodoNoticeActivity.class);
        waitFor(() -> titles(todo, "_0").size() == 3);
        ((ListView) todo.getFragment("_0").getView().findViewById(R.id.listView)).performItemClick(new View(todo), 2, 2);
        android.app.Activity page = TestApp.follow();
        assertEquals(server.url() + "/lightapp/approval.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theBadgeShowsTheUnreadCountUpTo99Plus() throws Exception {
        final TodoNoticeActivity todo = TestApp.start(TodoNoticeActivity.class);
        final TextView badge = (TextView) todo.findViewById(R.id.todo_notice_undealcount);
        toggleFilter(todo);
        // With the fixtures the badge reads 2. After 120 more unread notices are added, the count
        // passes 99 and the badge caps at "99+".
        waitFor(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        toggleFilter(todo);
        for (int i = 0; i < 120; i++) {
            todo("n" + i, "notice", 0, 0);
        }
        // The filter is closed and opened again, which reloads the count with the new notices.
        toggleFilter(todo);
        waitFor(() -> "99+".equals(badge.getText().toString()));
        assertTrue(todo.findViewById(R.id.ll_filter).getVisibility() == View.VISIBLE);
    }
}
