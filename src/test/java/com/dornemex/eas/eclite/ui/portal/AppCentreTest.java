/*
 * Runs the app centre screens under Robolectric against a server that setUp starts before every
 * test, followed by a sign-in as the second test user. The first test goes from the app list to
 * search and then to one app's detail screen. It adds that app and checks the server's userApps
 * record and the search row the app was opened from. The second test covers the empty-result view.
 * The third checks that an add made under one user does not show as added after signing in as
 * another. The row and text helpers read list rows through the adapter, not from on-screen
 * children.
 */
package com.dornemex.eas.eclite.ui.portal;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppCentreTest {

    /**
     * Kept so assertions can read the server's stored data directly, such as the userApps record
     * after an add.
     */
    private stubserver.StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before the sign-in, and setUp repeats both steps in this order
        // before every test.
        server = TestApp.startServer();
        SignIn.as("13800000002", "lisi888");
    }

    /**
     * Asks the adapter for the row at position with a null convertView, so it builds a new view
     * from the adapter's current data. That is why reading the same position again after the data
     * changes shows the new state.
     */
    private static View row(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theCentreListsItsAppsSearchFindsOneAndItsDetailAddsItToTheDevice() throws Exception {
        AddAppActivity centre = TestApp.start(AddAppActivity.class);
        ListView apps = (ListView) centre.findViewById(R.id.application_list);
        // The list fills asynchronously, so the adapter count is polled until all four apps are
        // there before any row is read.
        waitFor(() -> apps.getAdapter().getCount() == 4);
        assertEquals("审批", text(row(centre, R.id.application_list, 0), R.id.portal_app_name));
        assertEquals(View.GONE, centre.findViewById(R.id.ly_list_null).getVisibility());

        click(centre, R.id.txtSearchedit);
        ApplicationAllSearchActivity search = (ApplicationAllSearchActivity) TestApp.follow();
        // Typing waits until searchKeywords holds "10101", so the typed query runs only after that
        // load has finished.
        waitFor(() -> search.searchKeywords.contains("10101"));
        type(search, R.id.txtSearchedit, "审");
        click(search, R.id.searchBtn);
        // searchAdapter stays null until a search result arrives, so the null check comes before
        // getCount to keep the poll from throwing.
        waitFor(() -> search.searchAdapter != null && search.searchAdapter.getCount() == 1);
        assertEquals("已添加", text(row(search, R.id.search_application_list, 0), R.id.portal_app_add));

        type(search, R.id.txtSearchedit, "签到");
        click(search, R.id.searchBtn);
        // Checks that searchResults is not empty before get(0), so polling while the new search is
        // still in flight cannot throw.
        waitFor(() -> "签到".equals(search.searchResults.isEmpty() ? null : search.searchResults.get(0).getAppName()));
        View checkIn = row(search, R.id.search_application_list, 0);
        assertEquals("添加", text(checkIn, R.id.portal_app_add));
        checkIn.performClick();

        AppDetailActivity detail = (AppDetailActivity) TestApp.follow();
        Button add = (Button) detail.findViewById(R.id.add_app_btn);
        assertEquals("外勤签到与考勤统计", text(detail.getWindow().getDecorView(), R.id.portal_app_detail_con));
        assertEquals("添加", add.getText().toString());
        click(detail, R.id.add_app_btn);
        // The button label changes only after the add request returns, so the label is polled
        // before the disabled state and result code are checked.
        waitFor(() -> "已添加".equals(add.getText().toString()));
        assertFalse(add.isEnabled());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
        // The server now lists app id "10102" under user "u2" in userApps, which shows the add was
        // stored for the signed-in user.
        assertTrue(server.store.seed.getAsJsonObject("userApps").getAsJsonArray("u2").contains(new com.google.gson.JsonPrimitive("10102")));

        // A row rebuilt from the search adapter shows "已添加", so the search screen picked up the
        // detail screen's change.
        assertEquals("已添加", text(row(search, R.id.search_application_list, 0), R.id.portal_app_add));
    }

    @Test
    public void aSearchWithoutMatchesShowsTheEmptyViewAndClearingTheTextClearsIt() throws Exception {
        ApplicationAllSearchActivity search = TestApp.start(ApplicationAllSearchActivity.class);
        type(search, R.id.txtSearchedit, "考勤机");
        click(search, R.id.searchBtn);
        View empty = search.findViewById(R.id.ly_list_null);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        type(search, R.id.txtSearchedit, "");
        // Clearing the text hides the empty view at once, with no search click, and leaves
        // searchResults empty.
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(search.searchResults.isEmpty());
    }

    @Test
    public void anAppAnotherUserAddedOnTheDeviceIsNotShownAsAddedForTheNextUser() throws Exception {
        ApplicationAllSearchActivity search = TestApp.start(ApplicationAllSearchActivity.class);
        type(search, R.id.txtSearchedit, "签到");
        click(search, R.id.searchBtn);
        waitFor(() -> !search.searchResults.isEmpty());
        Button add = (Button) row(search, R.id.search_application_list, 0).findViewById(R.id.portal_app_add);
        add.performClick();
        waitFor(() -> "已添加".equals(text(row(search, R.id.search_application_list, 0), R.id.portal_app_add)));

        // Signs in as the other user in the middle of the test and opens a fresh search screen, so
        // only what is stored per user decides the row's label.
        SignIn.as("13800000001", "abc123");
        ApplicationAllSearchActivity other = TestApp.start(ApplicationAllSearchActivity.class);
        type(other, R.id.txtSearchedit, "签到");
        click(other, R.id.searchBtn);
        waitFor(() -> !other.searchResults.isEmpty());
        assertEquals("添加", text(row(other, R.id.search_application_list, 0), R.id.portal_app_add));
    }
}
