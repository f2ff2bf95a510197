/*
 * Checks two actions on a person's page against the stub server after a sign-in: editing an
 * outside friend's remarks and then deleting the friend through the page's menu, and following
 * then unfollowing a colleague. open waits for the page to show the expected name, so the person's
 * data has loaded before any tap. menu taps the right button and clicks a row of the dialog's list
 * by position, so the item numbers passed in follow the menu's order.
 */
package com.melvenix.android.ui.userdetail;

import static com.dornemex.eas.eclite.ui.OrgDepartmentEditTest.back;
import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.ChatActivityTest;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExtFriendDetailTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
    }

    private static XTUserInfoFragmentActivity open(String userId, String name) throws Exception {
        Intent intent = new Intent(TestApp.app(), XTUserInfoFragmentActivity.class).putExtra("userId", userId);
        final XTUserInfoFragmentActivity page = TestApp.start(XTUserInfoFragmentActivity.class, intent);
        waitFor(() -> name.equals(page.nameView.getText().toString()));
        return page;
    }

    /**
     * The list is taken as the first child of the dialog's content view; idling afterwards lets
     * the click's handlers run before the caller checks results.
     */
    private static void menu(XTUserInfoFragmentActivity page, int item) {
        click(page, R.id.btn_right);
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, item, item);
        TestApp.idle();
    }

    @Test
    public void anOutsideFriendsRemarksAreSavedAndTheFriendDeleted() throws Exception {
        final XTUserInfoFragmentActivity page = open("e1_ext", "周杰");
        menu(page, 0);
        ExtraFriendRemarksActivity remarks = (ExtraFriendRemarksActivity) TestApp.follow();
        click(remarks, R.id.layout_remark_name);
        // The name is typed with spaces around it and the server stores it trimmed; the other
        // remark field is still sent, as an empty value.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(android.R.id.input)).setText(" 周总 ");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store.find("extFriends", "id", "e1_ext").has("remark"));
        assertEquals("周总", server.store.find("extFriends", "id", "e1_ext").getAsJsonObject("remark").get("name").getAsString());
        assertEquals("", server.store.find("extFriends", "id", "e1_ext").getAsJsonObject("remark").get("companyName").getAsString());
        // The back key on the remarks screen carries the update to the page, which then holds the
        // new remark in personDetail.
        remarks.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(page, remarks);
        waitFor(() -> page.personDetail.remarkBean != null && "周总".equals(page.personDetail.remarkBean.name));

        // Menu item 1 deletes: the page closes and the friend's record is gone from the server.
        menu(page, 1);
        waitFor(page::isFinishing);
        assertNull(server.store.find("extFriends", "id", "e1_ext"));
    }

    @Test
    public void followingAColleagueIsKeptOnTheServer() throws Exception {
        final XTUserInfoFragmentActivity page = open("u2", "李四");
        page.followButton.performClick();
        // isFollowing is private, so it is read by reflection; it turning true marks the follow
        // reply's arrival, and the store then holds exactly one follow, for u2.
        waitFor(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(page, "isFollowing"));
        assertEquals(1, server.store.list("follows").size());
        assertEquals("u2", server.store.list("follows").get(0).getAsJsonObject().get("personId").getAsString());
        // Opened again, the page knows he is followed: a tap unfollows.
        final XTUserInfoFragmentActivity again = open("u2", "李四");
        waitFor(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(again, "isFollowing"));
        again.followButton.performClick();
        // The follows list emptying shows that the second tap unfollowed rather than followed
        // again.
        waitFor(() -> server.store.list("follows").size() == 0);
    }
}
