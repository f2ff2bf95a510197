/*
 * Tests the scope screens for app 10101: reading the scope held by the server, changing it to
 * picked members, to all members or to picked departments, and refusing a change from a
 * non-administrator. Each screen is opened with an "extra_type" and the PortalApp built from JSON.
 * The checks read both what the screen shows and the server's appScopes record, which is fetched
 * again through scope(). Pickers started for a result run as separate activities, and their result
 * is handed back by hand with receiveResult before the next screen is followed.
 */
package com.melvenix.android.ui.activity;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.PortalAppDao;
import com.melvenix.android.ui.adapter.PermissionScopeAdapter;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DredgeAppPermissionTest {

    private StubServer server;
    /**
     * Gson fills only appId and appName; every other PortalApp field keeps its default.
     */
    private final PortalApp approval = new Gson().fromJson("{\"appId\":\"10101\",\"appName\":\"审批\"}", PortalApp.class);

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    private JsonObject scope() {
        // Each call looks up the appScopes record whose appId is 10101 again, so polling sees
        // values written after a save.
        return server.store.find("appScopes", "appId", "10101");
    }

    private Intent open(Class<?> screen, int type) {
        return new Intent(TestApp.app(), screen).putExtra("extra_type", type).putExtra("extra_app_portal", approval);
    }

    /**
     * Waits until the list has items, then returns the tv_info text, ": " and the item names
     * joined by single spaces, for example "指定部门可见: 研发部".
     */
    private static String scopeShown(Activity screen) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(((PermissionScopeAdapter) list.getAdapter()).getItem(i).getName()).append(' ');
        }
        // trim drops the space that follows the last name.
        return ((TextView) screen.findViewById(R.id.tv_info)).getText() + ": " + names.toString().trim();
    }

    @Test
    public void theScopePageShowsOnceAfterTheScreenIsRecreated() throws Exception {
        SignIn.as("13800000001", "abc123");
        org.robolectric.android.controller.ActivityController<DredgeAppPermissionActivity> screen = org.robolectric.Robolectric
                .buildActivity(DredgeAppPermissionActivity.class, open(DredgeAppPermissionActivity.class, 1)).setup();
        // recreate destroys and re-creates the activity; the count below checks that the fragment
        // in fragment_container is restored rather than added a second time.
        screen.recreate();
        TestApp.idle();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count());
    }

    @Test
    public void theScopeComesFromTheServerAndIsChangedToPeoplePickedInThePicker() throws Exception {
        SignIn.as("13800000001", "abc123");
        // With type 2, the screen loads the scope, launches the page that shows it, and finishes;
        // follow starts that page.
        final Activity loading = TestApp.start(DredgeAppPermissionActivity.class, open(DredgeAppPermissionActivity.class, 2));
        waitFor(loading::isFinishing);
        Activity current = TestApp.follow();
        assertEquals("指定部门可见: 研发部", scopeShown(current));

        current.findViewById(R.id.tv_dredge_permission).performClick();
        final Activity options = TestApp.follow();
        assertTrue(((RadioButton) options.findViewById(R.id.cb_department)).isChecked());
        // Before any change is made, the save control is disabled and the department option is the
        // one checked.
        assertFalse(options.findViewById(R.id.tv_dredge_permission).isEnabled());

        options.findViewById(R.id.rl_member).performClick();
        Intent pick = shadowOf(options).getNextStartedActivityForResult().intent;
        final PersonContactsSelectActivity picker = TestApp.start(PersonContactsSelectActivity.class, pick);
        final ListView people = (ListView) picker.findViewById(R.id.person_list_view);
        // More than 3 rows is taken as the sign that the contact list has loaded.
        waitFor(() -> people.getCount() > 3);
        for (int i = 0; i < people.getCount(); i++) {
            Object item = people.getItemAtPosition(i);
            // Rows that are not ContactPerson are skipped; only the two named people are clicked.
            if (item instanceof ContactPerson && ("李四".equals(((ContactPerson) item).name)
                    || "王小明".equals(((ContactPerson) item).name))) {
                people.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.confirm_btn).performClick();
        // The picker's result goes back to options through the same pick intent, and options then
        // launches the page that shows the new scope.
        shadowOf(options).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        final Activity chosen = TestApp.follow();
        String shown = scopeShown(chosen);
        assertTrue(shown, shown.startsWith("指定成员可见: ") && shown.contains("李四") && shown.contains("王小明"));
        chosen.findViewById(R.id.tv_dredge_permission).performClick();
        // The save is polled because it is asynchronous; picked members are stored as openType "3"
        // with one personId for each person picked, here 2.
        waitFor(() -> "3".equals(scope().get("openType").getAsString()));
        assertEquals(2, scope().getAsJsonArray("personIds").size());
        waitFor(() -> "开通成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful save, the app can be found locally through PortalAppDao under id
        // 10101.
        assertNotNull(new PortalAppDao("").getAppById("10101"));

        // Opened again, the page shows the new scope.
        final Activity again = TestApp.start(DredgeAppPermissionActivity.class, open(DredgeAppPermissionActivity.class, 2));
        waitFor(again::isFinishing);
        shown = scopeShown(TestApp.follow());
        assertTrue(shown, shown.startsWith("指定成员可见: ") && shown.contains("王小明"));
    }

    @Test
    public void allMembersOrPickedDepartmentsAreSavedAndOnlyAnAdministratorMayChangeIt() throws Exception {
        SignIn.as("13800000001", "abc123");
        DredgeAppChangeScopeActivity change = TestApp.start(DredgeAppChangeScopeActivity.class,
                open(DredgeAppChangeScopeActivity.class, 1));
        change.findViewById(R.id.ll_all_members).performClick();
        change.findViewById(R.id.tv_dredge_permission).performClick();
        final DredgeAppChangeScopeActivity first = change;
        waitFor(first::isFinishing);
        // Saving with all members selected stores openType "1".
        assertEquals("1", scope().get("openType").getAsString());

        final DredgeAppChangeScopeActivity second = TestApp.start(DredgeAppChangeScopeActivity.class,
                open(DredgeAppChangeScopeActivity.class, 1));
        second.findViewById(R.id.rl_department).performClick();
        Intent pick = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(DepartmentSelectActivity.class.getName(), pick.getComponent().getClassName());
        final DepartmentSelectActivity departments = TestApp.start(DepartmentSelectActivity.class, pick);
        final ListView list = (ListView) departments.findViewById(R.id.simple_list);
        // The wait is for all four department rows; position 2 is the department shown next and
        // stored as orgId d3.
        waitFor(() -> list.getCount() == 4);
        list.performItemClick(list.getChildAt(2), 2, 2);
        departments.getTitleBar().getTopRightBtn().performClick();
        shadowOf(second).receiveResult(pick, Activity.RESULT_OK, shadowOf(departments).getResultIntent());
        assertEquals("指定部门可见: 市场部", scopeShown(second));
        // The screen finishes after the department scope is saved, and openType becomes "2".
        waitFor(second::isFinishing);
        assertEquals("2", scope().get("openType").getAsString());
        assertEquals("[\"d3\"]", scope().getAsJsonArray("orgIds").toString());

        // A member who is no administrator is refused, and the page closes.
        SignIn.as("13800000002", "lisi888");
        final DredgeAppChangeScopeActivity refused = TestApp.start(DredgeAppChangeScopeActivity.class,
                open(DredgeAppChangeScopeActivity.class, 1));
        // A save by a non-administrator shows the refusal toast and closes the page, and the
        // stored openType stays "2" from the save before.
        refused.findViewById(R.id.tv_dredge_permission).performClick();
        waitFor(refused::isFinishing);
        assertEquals("只有管理员可以设置应用的开通范围", ShadowToast.getTextOfLatestToast());
        assertEquals("2", scope().get("openType").getAsString());
    }
}
