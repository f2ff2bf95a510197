/*
 * Robolectric tests for the organisation chart screen, each run after setUp has started the stub
 * server and signed in. The tests drive the chart through its list view. A department row pushes
 * the current level onto orgStack and reloads currentOrg, and a member row starts a person page
 * carrying the member's userId. Back or a breadcrumb moves up again, and back closes the screen
 * once it is at the root. Another set of tests reaches the members in no department through the
 * chart's footer, both on a plain chart and on one opened from the contact picker. A last test
 * checks that a colleague deleted from their own page is gone from the chart after return.
 */
package com.dornemex.eas.eclite.ui;

import static com.dornemex.eas.eclite.ui.OrgDepartmentEditTest.back;
import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.util.ReplyContactCache;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavOrgActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server must be up before the sign-in, because signing in talks to it.
        TestApp.startServer();
        ChatActivityTest.signIn("13800000001", "abc123");
        // Called after sign-in and before any test starts its own screen.
        TestApp.nextStarted();
    }

    /**
     * Scans every adapter position, headers included, and matches only DepartmentInfo items whose
     * name equals the argument. It returns the first match, or -1 if none. Member rows match too,
     * since their items are DepartmentInfo as well.
     */
    private static int rowOf(NavOrgActivity org, String name) {
        for (int i = 0; i < org.orgListView.getCount(); i++) {
            Object item = org.orgListView.getItemAtPosition(i);
            if (item instanceof DepartmentInfo && name.equals(((DepartmentInfo) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theChartOpensDepartmentsAndBackReturnsToTheRootBeforeClosing() throws Exception {
        final NavOrgActivity org = TestApp.start(NavOrgActivity.class);
        // Runs the main looper's posted tasks for 200 ms, so the chart can begin loading before
        // the poll for currentOrg.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> org.currentOrg != null);
        assertEquals("星桥科技", org.currentOrg.getName());
        assertEquals(2, org.currentOrg.subOrgs.size());
        int dept = rowOf(org, "研发部");
        // Measuring and laying out the list creates its child views. Without this, getChildAt
        // could return null.
        org.orgListView.measure(480, 2000);
        org.orgListView.layout(0, 0, 480, 2000);
        // The child index is the adapter position minus the first visible position: row 3 with
        // first visible 0 gives child 3.
        org.orgListView.performItemClick(org.orgListView.getChildAt(dept - org.orgListView.getFirstVisiblePosition()),
                dept, dept);
        waitFor(() -> "研发部".equals(org.currentOrg.getName()));
        assertEquals("李四", ((DepartmentInfo) org.currentOrg.managers.get(0)).getName());
        // One level below the root leaves exactly one entry on orgStack.
        assertEquals(1, org.orgStack.size());
        assertTrue(rowOf(org, "前端组") >= 0);
        int member = rowOf(org, "李四");
        // A member row is clicked with a null view; the intent it starts carries the member's id
        // as the "userId" extra.
        org.orgListView.performItemClick(null, member, member);
        assertEquals("u2", shadowOf(TestApp.app()).getNextStartedActivity().getStringExtra("userId"));

        // The first back pops the stack to the root and keeps the screen open. The second back
        // finds the stack empty and finishes the activity.
        org.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> "星桥科技".equals(org.currentOrg.getName()));
        assertFalse(org.isFinishing());
        org.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(org.isFinishing());
    }

    @Test
    public void aCrumbGoesBackToItsDepartmentAndBackThenClosesTheChart() throws Exception {
        final NavOrgActivity org = TestApp.start(NavOrgActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> org.currentOrg != null);
        // Each level waits for currentOrg to change before looking up the next row, because rowOf
        // reads the list now shown.
        for (final String name : new String[]{"研发部", "前端组"}) {
            int row = rowOf(org, name);
            org.orgListView.performItemClick(null, row, row);
            waitFor(() -> name.equals(org.currentOrg.getName()));
        }
        // Breadcrumb 0 is the root. Clicking it jumps straight there and clears the whole stack,
        // not just one level, so a single back then closes the chart.
        org.breadcrumbAdapter.getView(0, null, null).performClick();
        waitFor(() -> "星桥科技".equals(org.currentOrg.getName()));
        assertEquals(0, org.orgStack.size());
        org.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(org.isFinishing());
    }

    @Test
    public void aSinglePickTappedAgainStaysPicked() throws Exception {
        // The reply cache is a shared singleton, so it is cleared first and earlier tests cannot
        // leave a pick in it.
        ReplyContactCache.getInstance().setPersons(null);
        XTNavOrgLastFragmentActivity last = TestApp.start(XTNavOrgLastFragmentActivity.class, new Intent(TestApp.app(),
                XTNavOrgLastFragmentActivity.class).putExtra("isOrgItemClick", false).putExtra("is_multiple_choice", false));
        final ListView list = (ListView) last.findViewById(R.id.simple_list);
        waitFor(() -> list.getCount() == 1);
        // In single-choice mode a second tap on the checked row keeps it checked rather than
        // toggling it off.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        // The top-right confirm button writes the picked people into the reply cache.
        last.getTitleBar().getTopRightBtn().performClick();
        assertTrue(list.isItemChecked(0));
        assertEquals("刘洋", ((ContactPerson) ReplyContactCache.getInstance().getPersons().get(0)).name);
    }

    /** The chart's people in no department (刘洋), opened from its footer. */
    private static XTNavOrgLastFragmentActivity unallotted(final NavOrgActivity org) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> org.currentOrg != null);
        // An unallotted count of 1 makes the footer available. footerView is private, so it is
        // reached by reflection.
        assertEquals(1, org.currentOrg.unallotCount);
        ReflectionHelpers.<View>getField(org, "footerView").performClick();
        // follow returns the activity that the footer click started.
        final XTNavOrgLastFragmentActivity last = (XTNavOrgLastFragmentActivity) TestApp.follow();
        final ListView list = (ListView) last.findViewById(R.id.simple_list);
        waitFor(() -> list.getCount() == 1);
        // This list's items are plain name strings, not person objects.
        assertEquals("刘洋", list.getItemAtPosition(0));
        // What this click does depends on how the chart was opened: a plain chart opens the
        // person's page, while a chart opened from the picker picks the person.
        list.performItemClick(null, 0, 0);
        return last;
    }

    @Test
    public void thePeopleInNoDepartmentOpenFromTheChartOrArePickedThroughIt() throws Exception {
        unallotted(TestApp.start(NavOrgActivity.class));
        // Opened without the picker, the click starts a person page for the unallotted member's
        // id.
        assertEquals("u7", shadowOf(TestApp.app()).getNextStartedActivity().getStringExtra("userId"));

        PersonContactsSelectActivity picker = TestApp.start(PersonContactsSelectActivity.class);
        click(picker, R.id.message_lxr_organization_layout);
        NavOrgActivity chart = (NavOrgActivity) TestApp.follow();
        XTNavOrgLastFragmentActivity last = unallotted(chart);
        // Confirming here finishes the list. The two back calls then hand each result up the
        // chain, list to chart and chart to picker, so the picker's confirm button counts one
        // person.
        last.getTitleBar().getTopRightBtn().performClick();
        back(chart, last);
        back(picker, chart);
        assertEquals("开始(1)", ((TextView) picker.findViewById(R.id.confirm_btn)).getText().toString());
    }

    @Test
    public void aColleagueRemovedFromTheirPageLeavesTheChartOnReturn() throws Exception {
        // The chart opens directly at department d4 by passing its id in the "orgId" extra.
        final NavOrgActivity org = TestApp.start(NavOrgActivity.class,
                new Intent(TestApp.app(), NavOrgActivity.class).putExtra("orgId", "d4"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> org.currentOrg != null && rowOf(org, "王小明") >= 0);
        int member = rowOf(org, "王小明");
        org.orgListView.performItemClick(null, member, member);
        final Activity page = TestApp.follow();
        // The right button is polled until it is shown, which happens once the person page has
        // loaded.
        waitFor(() -> page.findViewById(R.id.btn_right).isShown());
        click(page, R.id.btn_right);
        final Activity edit = TestApp.follow();
        click(edit, R.id.rl_delete_colleague);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit screen finishes only after the delete has been confirmed and carried out.
        waitFor(edit::isFinishing);
        back(page, edit);
        // The left button closes the person page. Its result then reaches the chart, which reloads
        // without the deleted member.
        click(page, R.id.btn_left);
        back(org, page);
        waitFor(() -> rowOf(org, "王小明") < 0);
    }
}
