/*
 * Tests the outside-friend forms against the stub server. It covers editing a friend's remarks and
 * CRM type, adding a friend from a business card, refusing a phone number that is already stored,
 * and paging through and adding recommended people. setUp signs in through ChatActivityTest and
 * takes away the screen that sign-in opened. Saved results are checked in the server's store, and
 * remark reads single values out of a friend's moreRemarks array.
 */
package com.galvonex.ui.activity;

import static com.dornemex.eas.eclite.ui.OrgDepartmentEditTest.back;
import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.ChatActivityTest;
import com.galvonex.ui.widget.EditableItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExtFriendFormsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ChatActivityTest.signIn("13800000001", "abc123");
        // Takes the screen that sign-in started, so later next-started checks see only what each
        // test opens.
        TestApp.nextStarted();
    }

    /**
     * Fills a form row through its EditableItem, as typing into it would.
     */
    private static void set(Activity screen, int id, String value) {
        ((EditableItem) screen.findViewById(id)).setValue(value);
    }

    /**
     * Walks the friend's moreRemarks entries and returns the value of the first one whose name
     * matches. It returns null when none matches, and an entry lacking a name field makes
     * getAsString throw.
     */
    private static String remark(JsonObject friend, String name) {
        for (JsonElement e : friend.getAsJsonArray("moreRemarks")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }

    /** Picks the item of the list dialog shown last, once the server's choices came. */
    private static void choose(String item) throws Exception {
        // The list dialog only holds its list once the server's choices have come, so the wait is
        // for a list view and not just for any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                // Clicks the matching row by position, then idles so the choice is applied before
                // the caller checks the form. If no row has the text, the loop falls through to an
                // AssertionError.
                list.performItemClick(null, i, i);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    @Test
    public void remarksCustomRowsAndTheCrmTypeAreSaved() throws Exception {
        // The remark JSON supplies three rows, and the company row is expected to be filled from
        // the second. The customer type with a belonging company makes the belong row show.
        Intent intent = new Intent(TestApp.app(), EditExtraFriendRemarkActivity.class)
                .putExtra("extra_friends_personid", "e1_ext")
                .putExtra("extra_friends_customer_type", "客户")
                .putExtra("extra_friends_customer_belong", "远航集团")
                .putExtra("extra_friends_remark_json", "[{\"name\":\"姓名\",\"value\":\"周杰\"},"
                        + "{\"name\":\"公司\",\"value\":\"远航咨询\"},{\"name\":\"微信\",\"value\":\"zhoujie\"}]");
        EditExtraFriendRemarkActivity edit = TestApp.start(EditExtraFriendRemarkActivity.class, intent);
        assertEquals("远航咨询", ((EditableItem) edit.findViewById(R.id.item_company)).getValue());
        assertTrue(edit.itemBelongCustomer.isShown());
        set(edit, R.id.item_job, "高级顾问");

        // Choosing the partner type is expected to hide the belonging-company row that showed for
        // the customer type.
        click(edit, R.id.items_crm_type);
        choose("合作伙伴");
        assertEquals("合作伙伴", edit.crmTypeText.getText().toString());
        assertFalse(edit.itemBelongCustomer.isShown());

        // Clicking the first custom row's key opens a tag list, and the row at position 2 is
        // picked. The assertions below expect the value typed under one name to be saved under the
        // QQ name.
        edit.extraRemarkLayout.getChildAt(0).findViewById(R.id.tv_key).performClick();
        Activity tags = TestApp.follow();
        ListView list = (ListView) tags.findViewById(R.id.simple_list);
        list.performItemClick(null, 2, 2);
        // back returns from the tag screen to the form, which then holds the picked name.
        back(edit, tags);

        click(edit, R.id.btn_right);
        waitFor(edit::isFinishing);
        JsonObject friend = server.store.find("extFriends", "id", "e1_ext");
        assertEquals("合作伙伴", friend.get("crmType").getAsString());
        assertEquals("高级顾问", remark(friend, "职位"));
        assertEquals("zhoujie", remark(friend, "QQ"));
        assertEquals(8, friend.getAsJsonArray("moreRemarks").size());
    }

    @Test
    public void aBusinessCardBecomesAnOutsideFriend() throws Exception {
        Intent intent = new Intent(TestApp.app(), AddExtFriendByCardActivity.class).putExtra("img_path", "/sdcard/card.jpg");
        AddExtFriendByCardActivity card = TestApp.start(AddExtFriendByCardActivity.class, intent);
        // The save button is enabled from the start. It checks the fields on click and refuses
        // with a toast while the phone is still empty.
        assertTrue(card.findViewById(R.id.btn_right).isEnabled());
        set(card, R.id.item_name, "陈立");
        click(card, R.id.btn_right);
        assertEquals("请填写姓名和手机号", ShadowToast.getTextOfLatestToast());

        set(card, R.id.item_phone, "13900000055");
        set(card, R.id.item_company, "远航咨询");
        // Adds an empty custom row and types a value into its EditText. The assertion after saving
        // finds that value under the WeChat name.
        click(card, R.id.iv_add_moreremark);
        ((EditText) card.extraRemarkLayout.getChildAt(0).findViewById(R.id.et_value)).setText("chenli");
        click(card, R.id.items_crm_type);
        choose("客户");
        // Choosing the customer type shows the belonging row again.
        assertTrue(card.belongsItem.isShown());
        set(card, R.id.item_belongs, "远航集团");
        click(card, R.id.btn_right);
        waitFor(card::isFinishing);

        // The new friend is looked up by phone because the server assigns its id. owner u1 is the
        // signed-in user.
        JsonObject friend = server.store.find("extFriends", "phone", "13900000055");
        assertEquals("u1", friend.get("owner").getAsString());
        assertEquals("陈立", friend.get("name").getAsString());
        assertEquals("远航咨询", friend.get("company").getAsString());
        assertEquals("chenli", remark(friend, "微信"));
        assertEquals("远航集团", friend.get("belongs").getAsString());
        // After saving, the form starts the friend's detail page with the server's id as userId.
        Intent detail = org.robolectric.Shadows.shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(friend.get("id").getAsString(), detail.getStringExtra("userId"));
        // the friend's page shows the type, the customer company and the rows the card gave
        final XTUserInfoFragmentActivity page = TestApp.start(XTUserInfoFragmentActivity.class, detail);
        // The detail page fills its fields after loading, so the wait is on the belonging company
        // text.
        waitFor(() -> "远航集团".equals(((TextView) page.findViewById(R.id.v_crmcompany_type_values)).getText().toString()));
        assertEquals("客户", ((TextView) page.findViewById(R.id.tv_crm_type_values)).getText().toString());
        java.util.ArrayList<android.view.View> rows = new java.util.ArrayList<>();
        // findViewsWithText gathers every view showing the text, so a count of one means the
        // card's custom row appears once.
        page.getWindow().getDecorView().findViewsWithText(rows, "chenli", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
    }

    @Test
    public void aKnownPhoneIsNotAddedTwice() throws Exception {
        Intent intent = new Intent(TestApp.app(), AddExtFriendByCardActivity.class).putExtra("img_path", "/sdcard/card.jpg");
        final AddExtFriendByCardActivity card = TestApp.start(AddExtFriendByCardActivity.class, intent);
        set(card, R.id.item_name, "周杰");
        set(card, R.id.item_phone, "13900000011");
        click(card, R.id.btn_right);
        waitFor(() -> "该好友已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(card.isFinishing());
    }

    @Test
    public void peopleYouMayKnowPageThroughTheListAndAreAdded() throws Exception {
        final ExtraFriendRecommendActivity page = TestApp.start(ExtraFriendRecommendActivity.class);
        // The first page brings ten rows. Laying the list out far taller than ten rows brings the
        // footer into view, after which two more rows are expected and the footer shows TheEnd.
        waitFor(() -> page.adapter.getCount() == 10);
        page.mListView.measure(480, 20000);
        page.mListView.layout(0, 0, 480, 20000);
        waitFor(() -> page.adapter.getCount() == 12);
        assertEquals(FooterView.FooterState.TheEnd, page.loadMoreView.getState());

        page.mListView.measure(480, 20000);
        page.mListView.layout(0, 0, 480, 20000);
        // Another layout makes child 0, the first recommended person, exist again so its add
        // button can be clicked.
        final Button add = (Button) page.mListView.getChildAt(0).findViewById(R.id.btn_add);
        add.performClick();
        // The row changes after the server answers, so each poll lays the list out again before
        // reading child 0's button text.
        waitFor(() -> {
            page.mListView.measure(480, 20000);
            page.mListView.layout(0, 0, 480, 20000);
            return "已添加".equals(((TextView) page.mListView.getChildAt(0).findViewById(R.id.btn_add)).getText().toString());
        });
        assertEquals("黄磊", server.store.find("extFriends", "phone", "13900000101").get("name").getAsString());
    }
}
