/*
 * Exercises the common search screen while signed in as a test user. Typing a keyword queries
 * every result kind. Each kind is capped by a limit passed in the intent, and the last row of a
 * capped kind is flagged. A hit opens its chat and is kept in the search history, and the more
 * control opens a web-search list that pages with a footer. open() starts the screen and finds its
 * fragment, shown() flattens the adapter's items to type:name strings, and search() types a
 * keyword and waits for the rows to settle.
 */
package com.melvenix.android.ui.fragment;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.ChatActivityTest;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SearchCommonActivity;
import com.melvenix.android.ui.view.FooterView;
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
public class SearchFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // The searches run as this signed-in user. nextStarted consumes the activity the sign-in
        // started, so later queue reads see only this screen's launches.
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
    }

    /** The search screen as the contacts tab opens it. */
    private static SearchBaseFragment open(Intent intent) {
        SearchCommonActivity screen = TestApp.start(SearchCommonActivity.class, intent);
        // Advancing the main looper 300 ms runs delayed main-thread work before the fragment is
        // looked up in the group_timeline container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (SearchBaseFragment) screen.getSupportFragmentManager().findFragmentById(R.id.group_timeline);
    }

    private static List<String> shown(SearchBaseFragment search) {
        List<String> rows = new ArrayList<>();
        for (SearchItem item : search.searchListAdapter.getItems()) {
            // Each row reads as its searchType and the name of whichever item it holds, checked in
            // the order person, group, file, then app; a trailing plus marks a row flagged at the
            // limit, so a capped group row reads as 4:name+.
            rows.add(item.searchType + ":" + (item.person != null ? item.person.name : item.group != null
                    ? item.group.groupName : item.file != null ? item.file.fileName : item.app.getAppName())
                    + (item.ifNextUpToLimit ? "+" : ""));
        }
        return rows;
    }

    /** Types the keyword and waits until every kind has answered. */
    private static List<String> search(final SearchBaseFragment search, String keyword, final int rows) throws Exception {
        TestApp.type(search.getActivity(), R.id.txtSearchedit, keyword);
        // Waiting for at least rows items, then sleeping and idling, gives slower kinds time to
        // add theirs, so the exact list can be compared. A kind answering after the sleep would be
        // missing.
        waitFor(() -> search.searchListAdapter.getCount() >= rows);
        Thread.sleep(300);
        TestApp.idle();
        return shown(search);
    }

    @Test
    public void eachKeywordSearchesEveryKindInOrderCutToThePageSizeAndAHitOpensAndIsKept() throws Exception {
        // A limit count of 3 caps each kind, so the phone-prefix search yields exactly three
        // contacts and the third carries the plus.
        Intent intent = new Intent(TestApp.app(), SearchCommonActivity.class).putExtra("bundle_from_colleague", true)
                .putExtra("bundle_save_search_history", true).putExtra("bundle_search_ext_person", true)
                .putExtra("BUNDLE_SEARCH_LIMITCOUNT", 3).putExtra("bundle_show_quick_chat", true);
        final SearchBaseFragment search = open(intent);

        List<String> contacts = search(search, "1380000", 3);
        assertEquals(3, contacts.size());
        assertTrue(contacts.get(2).endsWith("+"));
        // Results come grouped by kind in ascending type order, for example the group of type 4
        // before the entry of type 5.
        assertEquals(Arrays.asList("4:项目组", "5:星桥项目周报"), search(search, "项目", 2));
        assertEquals(Arrays.asList("5:审批助手", "9:审批"), search(search, "审批", 2));
        assertEquals(Arrays.asList("6:季度报告.pdf"), search(search, "季度", 1));

        // The project search is repeated so that row 0 is the group, whose click must open its
        // chat with groupId g1.
        search(search, "项目", 2);
        search.mListView.performItemClick(new View(search.getActivity()), 0, 0);
        Intent chat = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals("com.dornemex.eas.eclite.ui.ChatActivity", chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("groupId"));

        // Clearing the keyword shows the history. The intent asked to save search history, so the
        // group just opened is its first entry.
        TestApp.type(search.getActivity(), R.id.txtSearchedit, "");
        assertEquals(View.VISIBLE, search.searchHistoryView.getVisibility());
        assertEquals("项目组", ((SearchItem) search.getAppGridAdapter().getItem(0)).group.groupName);

        search(search, "1380000", 3);
        // Row 2 is the capped contact row; its more control opens the web search, which must list
        // all five matching contacts and end with the footer in TheEnd.
        search.searchListAdapter.getView(2, null, search.mListView).findViewById(R.id.search_item_more).performClick();
        final SearchBaseFragment all = open(shadowOf(TestApp.app()).getNextStartedActivity());
        assertTrue(all instanceof SearchFromWebFragment);
        waitFor(() -> all.searchListAdapter.getCount() == 5
                && ((SearchFromWebFragment) all).loadingFooter.getState() == FooterView.FooterState.TheEnd);
    }

    @Test
    public void theWebSearchPagesWithItsFooter() throws Exception {
        // Eleven extra public accounts push the list past the first page of ten, so the footer
        // first stays Idle.
        for (int i = 0; i < 11; i++) {
            JsonObject account = new JsonObject();
            account.addProperty("id", "XT-20" + i);
            account.addProperty("name", "通知" + i);
            account.addProperty("eid", "10001");
            server.store.list("publicAccounts").add(account);
        }
        final SearchFromWebFragment list = (SearchFromWebFragment) open(SearchCommonActivity.listOf(TestApp.app(), 5, "公众号"));
        waitFor(() -> list.searchListAdapter.getCount() == 10);
        assertEquals(FooterView.FooterState.Idle, list.loadingFooter.getState());
        // Laying the list out 4000 px tall brings the footer on screen, which triggers the next
        // page. The count of 14 is the seeded accounts plus the eleven added here, and TheEnd
        // follows.
        list.mListView.measure(480, 4000);
        list.mListView.layout(0, 0, 480, 4000);
        waitFor(() -> list.searchListAdapter.getCount() == 14);
        assertEquals(FooterView.FooterState.TheEnd, list.loadingFooter.getState());

        // An account's page names it, and opens its chat.
        list.mListView.performItemClick(new View(list.getActivity()), 2, 2);
        final Activity page = TestApp.follow();
        // The account page fills in its name after it opens, so the test waits for the name before
        // pressing the title bar's right button.
        waitFor(() -> "审批助手".equals(((TextView) page.findViewById(R.id.location_name)).getText().toString()));
        ((SwipeBackActivity) page).getTitleBar().getTopRightBtn().performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals("com.dornemex.eas.eclite.ui.ChatActivity", chat.getComponent().getClassName());
        assertEquals("XT-1003", chat.getStringExtra("userId"));
    }
}
