/*
 * Opens a colleague's page after a real sign-in and checks its rows against the stub server's
 * data. Phone rows start dial and text intents, department rows open org navigation, and the send
 * button opens a chat. The leaders grid folds to three entries and unfolds to all of them. Started
 * intents are read from the application shadow instead of followed, so no child screen actually
 * runs.
 */
package com.melvenix.android.ui.userdetail;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.PersonLeader;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XTUserInfoFragmentActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        final LoginActivity login = TestApp.start(LoginActivity.class);
        type(login, R.id.et_number, "13800000001");
        type(login, R.id.inputPassword, "abc123");
        click(login, R.id.btn_login_next);
        waitFor(() -> login.isFinishing());
        TestApp.nextStarted();
    }

    @Test
    public void aColleaguesPageShowsTheirContactAndDepartmentRowsAndStartsAChat() throws Exception {
        Intent intent = new Intent(TestApp.app(), XTUserInfoFragmentActivity.class).putExtra("userId", "u2");
        final XTUserInfoFragmentActivity page = TestApp.start(XTUserInfoFragmentActivity.class, intent);
        waitFor(() -> "李四".equals(page.nameView.getText().toString()));

        // Phone rows are children of mobilephone_ll inside the page's list; the first holds u2's
        // number.
        LinearLayout phones = (LinearLayout) page.listView.findViewById(R.id.mobilephone_ll);
        assertEquals("13800000002", ((TextView) phones.getChildAt(0).findViewById(R.id.contact_value)).getText());
        // Tapping the row opens the dialer with a tel: Uri; it uses ACTION_DIAL and places no
        // call.
        phones.getChildAt(0).performClick();
        Intent dial = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        // The iv_left icon on the same row is visible, and tapping it starts an smsto: Uri for the
        // same number.
        View sms = phones.getChildAt(0).findViewById(R.id.iv_left);
        assertEquals(View.VISIBLE, sms.getVisibility());
        sms.performClick();
        assertEquals("smsto:13800000002", shadowOf(TestApp.app()).getNextStartedActivity().getDataString());

        LinearLayout orgs = (LinearLayout) page.listView.findViewById(R.id.job_ll);
        assertEquals("研发部", ((TextView) orgs.getChildAt(0).findViewById(R.id.contact_value)).getText());
        // A department row opens NavOrgActivity at that department's id, d2.
        orgs.getChildAt(0).performClick();
        Intent org = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(NavOrgActivity.class.getName(), org.getComponent().getClassName());
        assertEquals("d2", org.getStringExtra("orgId"));

        click(page, R.id.tv_sendmsg);
        Intent chat = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u2", chat.getStringExtra("userId"));

        // Back through onKeyDown finishes the page, and the last broadcast sent is the
        // recent-contacts action.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        List<Intent> sent = shadowOf(TestApp.app()).getBroadcastIntents();
        assertEquals("com.dornemex.xt.recent_contacts", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aColleaguesLeadersAreFoldedToThreeUnfoldedAndOpened() throws Exception {
        // 王小明's 前端组 gets two managers: with 李四 (研发部) and 张三 (the root) he has four leaders.
        server.store.find("orgMembers", "userId", "u6").addProperty("orgId", "d4");
        // deepCopy keeps the two records separate, so setting userId u7 on the copy leaves u6
        // unchanged; both end up as members of d4.
        JsonObject manager = server.store.find("orgMembers", "userId", "u6").deepCopy();
        manager.addProperty("userId", "u7");
        server.store.list("orgMembers").add(manager);
        Intent intent = new Intent(TestApp.app(), XTUserInfoFragmentActivity.class).putExtra("userId", "u5");
        final XTUserInfoFragmentActivity page = TestApp.start(XTUserInfoFragmentActivity.class, intent);
        // With four leaders the adapter first shows only three, and the show-leader row is
        // visible.
        waitFor(() -> page.leaderAdapter != null && page.leaderAdapter.getCount() == 3);
        assertEquals(View.VISIBLE, page.listView.findViewById(R.id.ll_show_leader).getVisibility());
        // Down unfolds to all four with the root leader last at index 3; up folds back to three
        // and shows the down icon again.
        page.leaderDownIcon.performClick();
        assertEquals(4, page.leaderAdapter.getCount());
        assertEquals("张三", ((PersonLeader) page.leaderAdapter.getItem(3)).name);
        page.leaderUpIcon.performClick();
        assertEquals(3, page.leaderAdapter.getCount());
        assertEquals(View.VISIBLE, page.leaderDownIcon.getVisibility());

        ((GridView) page.listView.findViewById(R.id.gv_person_leaders)).performItemClick(null, 2, 2);
        // Item 2 of the folded grid is u2, so the click starts an activity carrying userId u2.
        assertEquals("u2", shadowOf(TestApp.app()).getNextStartedActivity().getStringExtra("userId"));
    }
}
