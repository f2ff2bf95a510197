/*
 * Drives the colleague-editing screen under Robolectric against a stub server. Each test signs in
 * through the real login screen, then opens the editor either from a colleague's page or directly
 * with a ContactPerson extra. It acts through dialogs and child screens, then checks records in
 * the server's store and what the colleague's page shows on return. Child screens are either
 * followed with TestApp.follow or skipped by calling onActivityResult directly with a hand-built
 * result Intent, so each request code passed there picks which row the result lands in. The page
 * fields orgInfos, nameView and infoChanged are read directly as evidence that edits reached the
 * UI.
 */
package com.melvenix.android.ui.userdetail;

import static com.dornemex.eas.eclite.ui.OrgDepartmentEditTest.back;
import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditColleagueInfoActivityTest {

    /**
     * Stub backend started anew in setUp; its store holds the colleagues and orgMembers records
     * that the tests read back after each edit.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the login screen starts, or the sign-in request has nowhere
        // to go.
        server = TestApp.startServer();
        final LoginActivity login = TestApp.start(LoginActivity.class);
        type(login, R.id.et_number, "13800000001");
        type(login, R.id.inputPassword, "abc123");
        click(login, R.id.btn_login_next);
        // Waiting for the login screen to finish ensures the sign-in completed before any test
        // opens a screen that needs an authenticated user.
        waitFor(() -> login.isFinishing());
        // Drains the activity the login launched, so later nextStarted and follow calls see only
        // what the test itself starts.
        TestApp.nextStarted();
    }

    /**
     * Builds the person extra for the editor; manager is an int flag, and the tests pass 1 for a
     * manager and 0 otherwise. Every person built here gets the same fixed department.
     */
    private static ContactPerson person(String id, String name, int manager) {
        ContactPerson person = new ContactPerson();
        person.id = id;
        person.name = name;
        person.manager = manager;
        person.department = "前端组";
        return person;
    }

    /**
     * Opens the editor with no colleague's page beneath it, so these tests can only check the
     * editor and the server, not a page refreshed on return.
     */
    private EditColleagueInfoActivity edit(String id, String name, int manager) {
        Intent intent = new Intent(TestApp.app(), EditColleagueInfoActivity.class)
                .putExtra("Colleague_Info_PersonDetail", person(id, name, manager));
        return TestApp.start(EditColleagueInfoActivity.class, intent);
    }

    /** 王小明's page, opened from a list that holds him. */
    private Intent wangsPage() {
        // Both userId and a header person go in the Intent; the header has manager 0, as for a
        // plain member.
        return new Intent(TestApp.app(), XTUserInfoFragmentActivity.class).putExtra("userId", "u5")
                .putExtra("header", person("u5", "王小明", 0));
    }

    /**
     * Reads the server's stored record, so assertions check what the server kept rather than what
     * the screen shows.
     */
    private JsonObject colleague(String id) {
        return server.store.find("colleagues", "id", id);
    }

    @Test
    public void anAdminsEditsOfAColleagueShowOnTheirPageOnReturn() throws Exception {
        Intent open = wangsPage();
        final XTUserInfoFragmentActivity page = TestApp.start(XTUserInfoFragmentActivity.class, open);
        // The page starts with one org entry, the main department; waiting for it ensures the
        // page's data arrived before its right button is tapped.
        waitFor(() -> page.orgInfos.size() == 1);
        click(page, R.id.btn_right);
        final EditColleagueInfoActivity screen = (EditColleagueInfoActivity) TestApp.follow();
        // His department is no part-time job.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_parttimejob_root).getVisibility());
        // The rename goes through an input dialog; infoChanged turning true marks that the save
        // reply came back, so the server check after it is not racing the request.
        click(screen, R.id.layout_user);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.input)).setText("王晓明");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.infoChanged);
        assertEquals("王晓明", colleague("u5").get("name").getAsString());

        // The job-title screen runs as a real child activity, saved through its title bar button,
        // unlike the department and part-time screens below whose results are fed in by hand.
        click(screen, R.id.layout_set_job);
        final Activity job = TestApp.follow();
        type(job, R.id.location_name, "前端主管");
        ((SwipeBackActivity) job).getTitleBar().getTopRightBtn().performClick();
        waitFor(job::isFinishing);
        back(screen, job);

        // Once his pending moves are known, the department row opens the department picker.
        waitFor(() -> screen.findViewById(R.id.layout_set_department).isEnabled());
        // The picker is not driven; its result is handed straight to the editor with request code
        // 1 and department d2, and the orgMembers record of u5 pointing at d2 confirms the move.
        click(screen, R.id.layout_set_department);
        assertEquals(DepartmentSelectActivity.class.getName(), TestApp.nextStarted());
        screen.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("department_id", "d2").putExtra("department_name", "研发部"));
        waitFor(() -> "d2".equals(server.store.find("orgMembers", "userId", "u5").get("orgId").getAsString()));

        // The part-time job screen is started from the exact Intent the editor launched for a
        // result, so it gets whatever extras the editor put in it.
        screen.findViewById(R.id.ll_add_partTimeJob).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        final AddColleaguePartTimeJobActivity addScreen = TestApp.start(AddColleaguePartTimeJobActivity.class, add);
        // Its department and job results go through its own request-code fields; the result Intent
        // it sets on save is then handed back to the editor under code 11.
        addScreen.onActivityResult(addScreen.deptRequestCode, Activity.RESULT_OK,
                new Intent().putExtra("department_id", "d3").putExtra("department_name", "市场部"));
        addScreen.onActivityResult(addScreen.jobRequestCode, Activity.RESULT_OK,
                new Intent().putExtra("intent_job_result", "顾问"));
        addScreen.getTitleBar().getTopRightBtn().performClick();
        waitFor(() -> addScreen.isFinishing());
        screen.onActivityResult(11, Activity.RESULT_OK, shadowOf(addScreen).getResultIntent());

        // After leaving, the page must show every edit: orgInfos growing to 2 shows it reloaded,
        // index 0 holds the main title and department, index 1 the added part-time job.
        click(screen, R.id.btn_left);
        back(page, screen);
        assertEquals("王晓明", page.nameView.getText().toString());
        waitFor(() -> page.orgInfos.size() == 2);
        assertEquals("前端主管", page.orgInfos.get(0).jobTitle);
        assertEquals("研发部", page.orgInfos.get(0).orgName);
        assertEquals("市场部", page.orgInfos.get(1).orgName);
        assertEquals("顾问", page.orgInfos.get(1).jobTitle);
    }

    /**
     * A manager flag of 1 makes the delete row only raise a dialog, and the record gains no left
     * field; with 0 the confirm dialog's positive button removes the colleague, marked on the
     * server as left true, and the editor closes.
     */
    @Test
    public void aManagerCannotBeRemovedButAnotherColleagueCan() throws Exception {
        EditColleagueInfoActivity manager = edit("u6", "陈静", 1);
        click(manager, R.id.rl_delete_colleague);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(colleague("u6").has("left"));

        final EditColleagueInfoActivity member = edit("u5", "王小明", 0);
        click(member, R.id.rl_delete_colleague);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> member.isFinishing());
        assertTrue(colleague("u5").get("left").getAsBoolean());
    }

    @Test
    public void aPartTimeJobMovedToAnotherDepartmentIsMovedOnTheServer() throws Exception {
        // The part-time job is seeded in the store before the page opens, so the page starts with
        // two org entries: the main one plus this one.
        server.store.find("orgMembers", "userId", "u5").add("partTimeJobs", com.google.gson.JsonParser.parseString(
                "[{\"orgId\":\"d3\",\"department\":\"市场部\",\"jobTitle\":\"顾问\"}]"));
        Intent open = wangsPage();
        final XTUserInfoFragmentActivity page = TestApp.start(XTUserInfoFragmentActivity.class, open);
        waitFor(() -> page.orgInfos.size() == 2);
        click(page, R.id.btn_right);
        final EditColleagueInfoActivity screen = (EditColleagueInfoActivity) TestApp.follow();
        // Request code 13 routes the picked department to the part-time job row; the row's text
        // changing shows the editor took it.
        click(screen, R.id.layout_parttimejob_dept);
        assertEquals(DepartmentSelectActivity.class.getName(), TestApp.nextStarted());
        screen.onActivityResult(13, Activity.RESULT_OK,
                new Intent().putExtra("department_id", "d2").putExtra("department_name", "研发部"));
        waitFor(() -> "研发部".equals(((android.widget.TextView) screen.findViewById(R.id.tv_parttimejob_dept)).getText().toString()));
        click(screen, R.id.layout_parttimejob_job);
        TestApp.nextStarted();
        // Code 12 carries the new title for the same part-time row.
        screen.onActivityResult(12, Activity.RESULT_OK, new Intent().putExtra("intent_job_result", "高级顾问"));
        waitFor(() -> "高级顾问".equals(((android.widget.TextView) screen.findViewById(R.id.tv_parttimejob_job)).getText().toString()));

        // Opened again, his page shows the one part-time job, in its new department, with its new title.
        final XTUserInfoFragmentActivity again = TestApp.start(XTUserInfoFragmentActivity.class, open);
        // the server's reply (not the page's first, cached view) names the new department
        waitFor(() -> again.orgInfos.stream().anyMatch(job -> "研发部".equals(job.orgName)));
        // Still two entries: the part-time job was moved, not added a second time.
        assertEquals(2, again.orgInfos.size());
        assertEquals("研发部", again.orgInfos.get(1).orgName);
        assertEquals("高级顾问", again.orgInfos.get(1).jobTitle);
    }

    @Test
    public void aRenameShowsOnTheColleaguesPageAfterTheBackKey() throws Exception {
        Intent open = wangsPage();
        final XTUserInfoFragmentActivity page = TestApp.start(XTUserInfoFragmentActivity.class, open);
        waitFor(() -> page.orgInfos.size() == 1);
        click(page, R.id.btn_right);
        final EditColleagueInfoActivity screen = (EditColleagueInfoActivity) TestApp.follow();
        click(screen, R.id.layout_user);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.input)).setText("王晓明");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.infoChanged);
        screen.onBackPressed();
        back(page, screen);
        assertEquals("王晓明", page.nameView.getText().toString());
    }
}
