/*
 * Covers the contacts tab inside the home screen and inside the standalone contacts activity,
 * signed in as a test user against a test server started before each test. The tests check the
 * colleague list and its detail page, the header shortcuts and the invite button. They also check
 * reloading on a recent-contacts broadcast, the my-groups list before and after a team switch, a
 * removal picked up through push, and that recreating either host keeps one tab. names() reads the
 * tab's colleagues, clickShortcut() taps a header view and reports what it started, and myGroups()
 * opens the groups list and waits for rows.
 */
package com.melvenix.android.ui.fragment;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.ui.ChatActivityTest;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.push.PushManager;
import com.melvenix.android.push.PushState;
import com.melvenix.android.push.PushTest;
import com.melvenix.android.ui.activity.SearchCommonActivity;
import com.melvenix.android.ui.userdetail.EditColleagueInfoActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XTColleagueFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // Every test runs as this signed-in user. Consuming the activity the sign-in started
        // leaves the started-activity queue to what each test triggers.
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
    }

    private static List<String> names(XTColleagueFragment tab) {
        List<String> names = new ArrayList<>();
        for (ContactPerson p : tab.colleagues) {
            names.add(p.name);
        }
        return names;
    }

    private static String clickShortcut(XTColleagueFragment tab, int id) {
        // The shortcuts live in the list's header, so the header view is built from the wrapping
        // HeaderViewListAdapter at position 0 and searched for the id.
        View header = ((HeaderViewListAdapter) tab.colleagueListView.getAdapter()).getView(0, null, tab.colleagueListView);
        header.findViewById(id).performClick();
        TestApp.idle();
        Intent next = shadowOf(TestApp.app()).getNextStartedActivity();
        // When the intent carries a search web type, it is appended after a hash. The my-groups
        // shortcut then reads as the search activity plus #4, unlike the plain search shortcut.
        return next.getComponent().getClassName() + (next.hasExtra("BUNDLE_SEARCH_WEB_TYPE")
                ? "#" + next.getIntExtra("BUNDLE_SEARCH_WEB_TYPE", 0) : "");
    }

    @Test
    public void theTabListsColleaguesOpensThemItsShortcutsAndReloadsOnRecentContacts() throws Exception {
        HomeMainFragmentActivity home = TestApp.start(HomeMainFragmentActivity.class);
        final XTColleagueFragment tab = (XTColleagueFragment) home.getSupportFragmentManager().findFragmentByTag("contact");
        // The list fills after the tab's own load, so the test waits for the five seeded
        // colleagues before checking names.
        waitFor(() -> tab.colleagues.size() == 5);
        assertTrue(names(tab).containsAll(java.util.Arrays.asList("张三", "李四", "王小明", "陈静", "刘洋")));
        assertEquals(View.VISIBLE, home.getTitleBar().getTopRightBtn().getVisibility());

        // performItemClick positions count the list's header rows, so the header count is added to
        // the colleague's index.
        int row = tab.colleagues.indexOf(tab.colleagues.stream().filter(p -> "李四".equals(p.name)).findFirst().get());
        tab.colleagueListView.performItemClick(new View(home), row + tab.colleagueListView.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity", detail.getComponent().getClassName());
        assertEquals("u2", detail.getStringExtra("userId"));

        assertEquals("com.melvenix.android.ui.activity.SearchCommonActivity", clickShortcut(tab, R.id.txtSearchedit));
        // An active, connected Wi-Fi network is reported before the org shortcut is clicked, and
        // that click must open the org activity.
        shadowOf(home.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        assertEquals("com.dornemex.eas.eclite.ui.NavOrgActivity", clickShortcut(tab, R.id.navOrgMenu));
        assertEquals("com.melvenix.android.ui.activity.SearchCommonActivity#4", clickShortcut(tab, R.id.my_group_layout));
        assertEquals("com.dornemex.eas.eclite.ui.contact.ExtraFrendContactActivity", clickShortcut(tab, R.id.ll_outside_friends));
        assertEquals("com.dornemex.eas.eclite.ui.PublicSubscriptionActivity", clickShortcut(tab, R.id.public_account_layout));
        // The title bar's right button, checked visible above, opens the invite screen.
        home.getTitleBar().getTopRightBtn().performClick();
        assertEquals("com.dornemex.eas.eclite.ui.invites.InvitesColleaguesActivity",
                shadowOf(TestApp.app()).getNextStartedActivity().getComponent().getClassName());

        // The newcomer is a copy of an existing colleague's record with a new id and name, so it
        // carries every field the list reads.
        JsonObject newcomer = server.store.find("colleagues", "id", "u7").deepCopy();
        newcomer.addProperty("id", "u8");
        newcomer.addProperty("name", "周新");
        server.store.list("colleagues").add(newcomer);
        // a load already under way (the sign-in's address book) skips the reload: it is asked again
        waitFor(() -> {
            // The broadcast is sent inside the poll, so every retry is a fresh reload request.
            home.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            return names(tab).contains("周新");
        });
    }

    /** The contacts tab's 我的群组, once its list has come. */
    private static SearchBaseFragment myGroups(HomeMainFragmentActivity home) throws Exception {
        ((XTColleagueFragment) home.getSupportFragmentManager().findFragmentByTag("contact")).openMyGroups();
        SearchCommonActivity groups = (SearchCommonActivity) TestApp.follow();
        // Advancing 300 ms lets the search fragment attach before it is looked up. The method
        // returns only once rows have arrived, so callers can assert exact counts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        final SearchBaseFragment list = (SearchBaseFragment) groups.getSupportFragmentManager().findFragmentById(R.id.group_timeline);
        waitFor(() -> list.searchListAdapter.getCount() > 0);
        return list;
    }

    @Test
    public void myGroupsListsTheGroupChatsAndOneOpensWithAGroupsPlusPanel() throws Exception {
        final SearchBaseFragment list = myGroups(TestApp.start(HomeMainFragmentActivity.class));
        // Two group chats of the signed-in team come back, with the project group first.
        assertEquals(2, list.searchListAdapter.getCount());
        assertEquals("项目组", list.searchListAdapter.getItems().get(0).group.groupName);

        // Opened for the first time, the chat offers what a group chat offers.
        list.mListView.performItemClick(new View(list.getActivity()), 0, 0);
        // The chat's plus panel fills after it opens. The location list is not cleared between
        // polls, so the wait ends on the first poll that finds exactly one matching view.
        final View panel = TestApp.follow().findViewById(R.id.chat_plus_panel);
        final ArrayList<View> location = new ArrayList<>();
        waitFor(() -> {
            panel.findViewsWithText(location, "位置", View.FIND_VIEWS_WITH_TEXT);
            return location.size() == 1;
        });
    }

    @Test
    public void afterSwitchingTeamsMyGroupsAreTheNewTeamsGroups() throws Exception {
        // 张三 works in 远山贸易 too, in its group 对账群
        server.store.list("members").add(JsonParser.parseString("{\"eid\":\"10002\",\"userId\":\"u1\",\"status\":\"joined\"}"));
        // The new group belongs only to team 10002, so after the switch it must be the single
        // my-groups row.
        server.store.list("groups").add(JsonParser.parseString("{\"groupId\":\"g9\",\"eid\":\"10002\",\"groupName\":\"对账群\","
                + "\"groupType\":2,\"members\":[\"u1\",\"u4\"],\"managers\":[\"u4\"],\"config\":{}}"));
        // 项目组's chat was opened in 星桥科技, so the device keeps it
        TestApp.start(com.dornemex.eas.eclite.ui.ChatActivity.class, new android.content.Intent(TestApp.app(),
                com.dornemex.eas.eclite.ui.ChatActivity.class).putExtra("groupId", "g1"));
        // Opening g1's chat in the first team caches it on the device. The counts below then show
        // that the cached group is not listed once the team has changed.
        waitFor(() -> com.dornemex.eas.eclite.cache.Cache.loadGroup("g1") != null);
        final ListView teams = TestApp.start(NetworkAllFragment.class).findViewById(R.id.listView);
        // The team list shows three entries; tapping position 2 switches to team 10002, which the
        // server confirms by changing the user's eid.
        waitFor(() -> teams.getAdapter().getCount() == 3);
        teams.performItemClick(null, 2, 2);
        // Waiting on the server's record makes sure the switch has finished before the home screen
        // loads my groups.
        waitFor(() -> "10002".equals(server.store.find("users", "id", "u1").get("eid").getAsString()));
        final SearchBaseFragment list = myGroups(TestApp.start(HomeMainFragmentActivity.class));
        assertEquals(1, list.searchListAdapter.getCount());
        assertEquals("对账群", list.searchListAdapter.getItems().get(0).group.groupName);
        // the group picker lists no group of the other team
        ListView picker = TestApp.start(com.dornemex.eas.eclite.ui.GroupSelectListActivity.class).findViewById(R.id.simple_list);
        // An empty picker shows that groups cached under the first team are kept out after the
        // switch.
        assertEquals(0, picker.getAdapter().getCount());
    }

    @Test
    public void contactV10ShowsTheSameTab() throws Exception {
        ContactV10Activity contacts = TestApp.start(ContactV10Activity.class);
        final XTColleagueFragment tab = (XTColleagueFragment) contacts.getSupportFragmentManager().findFragmentById(R.id.act_contact_fl);
        waitFor(() -> tab.colleagues.size() == 5);
    }

    @Test
    public void contactV10KeepsOneTabWhenRecreated() throws Exception {
        // recreate() rebuilds the activity from saved state. Exactly one colleague fragment
        // afterwards means the restored tab was not joined by a second one.
        ContactV10Activity contacts = org.robolectric.Robolectric.buildActivity(ContactV10Activity.class).setup().recreate().get();
        TestApp.idle();
        assertEquals(1, contacts.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof XTColleagueFragment).count());
    }

    @Test
    public void aColleagueTheAdminRemovesLeavesTheTabOnThePushThatFollows() throws Exception {
        // Push is logged out first, and the wait below then requires a live push connection
        // together with the full list before the removal is made.
        PushManager.userLogout();
        HomeMainFragmentActivity home = TestApp.start(HomeMainFragmentActivity.class);
        final XTColleagueFragment tab = (XTColleagueFragment) home.getSupportFragmentManager().findFragmentByTag("contact");
        waitFor(() -> PushState.isConnected() && tab.colleagues.size() == 5);
        PushTest.runServices();
        // The colleague object is taken from the tab's own list and passed to the edit screen as
        // the person to delete.
        ContactPerson wang = tab.colleagues.stream().filter(p -> "王小明".equals(p.name)).findFirst().get();
        final EditColleagueInfoActivity edit = TestApp.start(EditColleagueInfoActivity.class,
                new Intent(TestApp.app(), EditColleagueInfoActivity.class).putExtra("Colleague_Info_PersonDetail", wang));
        click(edit, R.id.rl_delete_colleague);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit screen finishing shows the confirmed removal went through before push is asked
        // for news.
        waitFor(edit::isFinishing);
        // ping asks the push connection for news. The services run again on every poll so the
        // removal notice is handled and the tab drops the colleague.
        PushManager.ping();
        waitFor(() -> {
            PushTest.runServices();
            return !names(tab).contains("王小明");
        });
    }

    @Test
    public void theMainScreenRecreatedKeepsOneContactsTab() throws Exception {
        org.robolectric.android.controller.ActivityController<HomeMainFragmentActivity> home =
                org.robolectric.Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        // recreate on the same controller rebuilds the home screen; a count of one means the
        // contacts tab is not added a second time.
        home.recreate();
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof XTColleagueFragment).count());
    }
}
