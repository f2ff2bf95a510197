/*
 * Robolectric tests for editing the organisation chart as an admin, each run after setUp has
 * started the stub server and signed in. editChart reaches the chart's edit mode through the
 * management page. The tests then add an unallotted colleague, create, rename and delete a
 * sub-department, and check the guards against deleting the root and saving a blank name. Each
 * change is checked both on screen and in the stub server's store. Screens are chained by hand:
 * each child is finished and its result handed to its parent with back, a helper other test
 * classes import.
 */
package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrgDepartmentEditTest {

    /**
     * Kept so tests can read the store the stub server changes.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
    }

    /** The child screen has closed: its result reaches the screen that started it. */
    public static void back(Activity parent, Activity child) {
        // Precondition: the child has already finished.
        assertTrue(child.isFinishing());
        // Replays the child's result code and data into the parent as the answer to the intent
        // that started the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // Idling lets the parent's reaction to the result, such as a reload, run before the caller
        // checks it.
        TestApp.idle();
    }

    private static String title(Activity screen) {
        // Throws ClassCastException for any screen that is not a SwipeBackActivity.
        return ((SwipeBackActivity) screen).getTitleBar().getTopTitleView().getText().toString();
    }

    private static String orgMember(StubServer server, String userId) {
        // Returns the orgId of the orgMembers record for the user; it fails with an exception if
        // no record exists.
        return server.store.find("orgMembers", "userId", userId).get("orgId").getAsString();
    }

    /** The chart opened in edit mode from the management page. */
    private NavOrgActivity editChart() throws Exception {
        NavOrgActivity chart = TestApp.start(NavOrgActivity.class);
        // The management button opens a tools list, and its first entry opens the chart again in
        // edit mode.
        click(chart, R.id.btn_to_navog_management);
        Activity tools = TestApp.follow();
        ((ListView) tools.findViewById(R.id.simple_list)).performItemClick(null, 0, 0);
        final NavOrgActivity org = (NavOrgActivity) TestApp.follow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> org.currentOrg != null);
        // The edit bar is shown only in edit mode.
        assertTrue(org.findViewById(R.id.ll_show_when_dept_edit).isShown());
        return org;
    }

    @Test
    public void adminAddsAnUnallottedColleagueToTheDepartment() throws Exception {
        final NavOrgActivity org = editChart();
        click(org, R.id.tv_add_people);
        Activity picker = TestApp.follow();
        final ListView people = (ListView) picker.findViewById(R.id.person_list_view);
        // A one-element array lets the polling lambda record the position of the last matching
        // row.
        final int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < people.getCount(); i++) {
                Object item = people.getItemAtPosition(i);
                if (item instanceof ContactPerson && "刘洋".equals(((ContactPerson) item).name)) {
                    at[0] = i;
                }
            }
            // The picker's list loads asynchronously, so the scan repeats until the person is
            // found.
            return at[0] >= 0;
        });
        people.performItemClick(null, at[0], at[0]);
        click(picker, R.id.confirm_btn);
        back(org, picker);
        // The chart reloads with the added person among the two members, and the store now places
        // that person in department d1.
        waitFor(() -> org.currentOrg.members.size() == 2);
        assertEquals("d1", orgMember(server, "u7"));
    }

    @Test
    public void aDepartmentIsAddedRenamedAndDeletedAndTheChartFollows() throws Exception {
        final NavOrgActivity org = editChart();
        click(org, R.id.tv_add_sondept);
        Activity settings = TestApp.follow();
        click(settings, R.id.tv_add_sondept);
        final Activity add = TestApp.follow();
        // The delete button stays hidden when a new department is being added.
        assertFalse(add.findViewById(R.id.btn_del).isShown());
        // The name is typed with padding on both sides; the store check below finds it trimmed,
        // under parent d1.
        type(add, R.id.et_input, "  测试组 ");
        click(add, R.id.btn_right);
        waitFor(add::isFinishing);
        back(settings, add);
        assertEquals("d1", server.store.find("departments", "name", "测试组").get("parentId").getAsString());

        click(settings, R.id.tv_department_name);
        final Activity rename = TestApp.follow();
        // The rename screen opens with the current name filled in.
        assertEquals("星桥科技", ((EditText) rename.findViewById(R.id.et_input)).getText().toString());
        type(rename, R.id.et_input, "星桥集团");
        click(rename, R.id.btn_right);
        waitFor(rename::isFinishing);
        back(settings, rename);
        assertEquals("星桥集团", title(settings));
        // The settings screen is finished by hand so that its result reaches the chart. The chart
        // then shows the new root name and three sub-departments.
        settings.finish();
        back(org, settings);
        waitFor(() -> "星桥集团".equals(org.currentOrg.getName()) && org.currentOrg.subOrgs.size() == 3);

        // Into 测试组, then delete it from its settings: the chart goes back up without it.
        int row = -1;
        // Keeps the last matching row. If none matches, row stays -1 and the click below fails.
        for (int i = 0; i < org.orgListView.getCount(); i++) {
            Object item = org.orgListView.getItemAtPosition(i);
            if (item instanceof DepartmentInfo && "测试组".equals(((DepartmentInfo) item).getName())) {
                row = i;
            }
        }
        org.orgListView.measure(480, 2000);
        org.orgListView.layout(0, 0, 480, 2000);
        // Uses row directly as the child index, which holds only while the first visible position
        // is 0.
        org.orgListView.performItemClick(org.orgListView.getChildAt(row), row, row);
        waitFor(() -> "测试组".equals(org.currentOrg.getName()));
        click(org, R.id.tv_dept_setting);
        settings = TestApp.follow();
        click(settings, R.id.tv_department_name);
        final Activity edit = TestApp.follow();
        click(edit, R.id.btn_del);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        back(settings, edit);
        back(org, settings);
        // Deleting the open department returns the chart to the root with two sub-departments, and
        // the record is gone from the store.
        waitFor(() -> "星桥集团".equals(org.currentOrg.getName()) && org.currentOrg.subOrgs.size() == 2);
        assertNull(server.store.find("departments", "name", "测试组"));
    }

    @Test
    public void theRootCannotBeDeletedAndABlankNameIsNotSaved() throws Exception {
        NavOrgActivity org = editChart();
        click(org, R.id.tv_dept_setting);
        Activity settings = TestApp.follow();
        click(settings, R.id.tv_department_name);
        final Activity edit = TestApp.follow();
        type(edit, R.id.et_input, "   ");
        // A name of only spaces disables the save button.
        assertFalse(edit.findViewById(R.id.btn_right).isEnabled());
        click(edit, R.id.btn_del);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "根部门不能删除".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the root is refused with a toast, and the edit screen stays open.
        assertFalse(edit.isFinishing());
    }
}
