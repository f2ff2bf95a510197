/*
 * Robolectric tests of contact pages: picking from the directory and outside friends, the
 * outside-friends list and a friend's page, the local phone-contacts page, and the mobile contact
 * selector with its invite paths. The public helpers tap and phoneBook are also used by the other
 * contact and invite tests. phoneBook grants READ_CONTACTS and registers PhoneBook under the
 * contacts authority, so every page that queries Phone.CONTENT_URI sees the same three rows. The
 * picker tests walk from page to page with TestApp.follow and hand results back down with back,
 * then check the "开始(n)" count on the first page.
 */
package com.dornemex.eas.eclite.ui.contact;

import static com.dornemex.eas.eclite.ui.OrgDepartmentEditTest.back;
import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.ui.ChatActivityTest;
import com.galvonex.ui.activity.MobileContactSelectorActivity;
import com.melvenix.android.domain.ContactItem;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ReplyContactCache;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactPagesTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
    }

    /** Taps the row of the person or phone contact with this name. */
    public static void tap(ListView list, String name) {
        // Without a measure and layout the list has no child views, and performItemClick below
        // needs the row's view.
        list.measure(480, 4000);
        list.layout(0, 0, 480, 4000);
        // The first row that matches wins; && binds tighter than ||, so it is either a
        // ContactPerson with this name or a ContactItem with this name.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ContactPerson && name.equals(((ContactPerson) item).name)
                    || item instanceof ContactItem && name.equals(((ContactItem) item).getName())) {
                // Children are numbered from the first visible position, so the adapter position
                // is shifted to find the row's view.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                TestApp.idle();
                return;
            }
        }
        // Reaching here means no row had the name, and the test fails.
        throw new AssertionError("no " + name);
    }

    /**
     * Must run before the page under test starts, because the provider and the permission are read
     * when that page loads its contacts.
     */
    public static void phoneBook() {
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MatrixCursor rows = new MatrixCursor(new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER});
        // The numbers use dashes, spaces and plain digits; the tests expect picked numbers as
        // plain digits, so "139 0000 0022" comes back as "13900000022".
        rows.addRow(new Object[]{"7", "Zoe", "139-0000-0021"});
        rows.addRow(new Object[]{"8", "Bob", "139 0000 0022"});
        rows.addRow(new Object[]{"9", "小王", "13900000023"});
        // Set before setupContentProvider, because the provider reads this static field on each
        // query.
        PhoneBook.rows = rows;
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** The phone's address book, holding the test's rows. */
    public static class PhoneBook extends ContentProvider {
        /**
         * The one cursor set by phoneBook, returned to every query for phone numbers.
         */
        static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only Phone.CONTENT_URI gets rows; any other URI gets null.
            return Phone.CONTENT_URI.equals(uri) ? rows : null;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is only read, so the type, insert, delete and update methods do
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void directoryAndOutsideFriendsPicksReachThePicker() throws Exception {
        PersonContactsSelectActivity picker = TestApp.start(PersonContactsSelectActivity.class);
        click(picker, R.id.ll_outside_friends);
        // The outside-friends row opens the directory hub, whose four contacts load
        // asynchronously.
        final CloudHubContactActivity hub = (CloudHubContactActivity) TestApp.follow();
        waitFor(() -> hub.contactList.size() == 4);
        // Typing filters at once: "李" leaves one contact, and clearing the box brings all four
        // back.
        type(hub, R.id.txtSearchedit, "李");
        assertEquals(1, hub.contactAdapter.getCount());
        tap(hub.contactListView, "李四");
        type(hub, R.id.txtSearchedit, "");
        assertEquals(4, hub.contactAdapter.getCount());

        // Outside friends are picked through the directory page and handed on by it, with the
        // directory's picks of the same visit.
        click(hub, R.id.ll_to_outside_friends);
        // Two outside friends load here; the pick 周杰 is carried back with the hub's own pick 李四.
        final ExtraFrendContactActivity friends = (ExtraFrendContactActivity) TestApp.follow();
        waitFor(() -> friends.contactList.size() == 2);
        tap(friends.contactListView, "周杰");
        click(friends, R.id.btn_left);
        back(hub, friends);
        back(picker, hub);
        // Both picks reach the first picker, giving a count of 2.
        assertEquals("开始(2)", ((TextView) picker.findViewById(R.id.confirm_btn)).getText().toString());
    }

    @Test
    public void theContactsTabsOutsideFriendsListOpensAFriendsPage() throws Exception {
        // With "isEditModle" false the list only browses: a tap opens the friend's page and
        // selects nobody.
        Intent tab = new Intent(TestApp.app(), ExtraFrendContactActivity.class).putExtra("isEditModle", false);
        final ExtraFrendContactActivity friends = TestApp.start(ExtraFrendContactActivity.class, tab);
        waitFor(() -> friends.contactList.size() == 2);
        type(friends, R.id.txtSearchedit, "周");
        type(friends, R.id.txtSearchedit, "");
        assertEquals(2, friends.contactAdapter.getCount());
        tap(friends.contactListView, "周杰");
        assertTrue(friends.contactAdapter.getSelected().isEmpty());
        Intent page = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), page.getComponent().getClassName());
        // The page is opened with the friend's id, not with a name.
        assertEquals("e1_ext", page.getStringExtra("userId"));
    }

    @Test
    public void backFromAFriendsPageTheListShowsTheDeleteAndTheRemark() throws Exception {
        Intent tab = new Intent(TestApp.app(), ExtraFrendContactActivity.class).putExtra("isEditModle", false);
        final ExtraFrendContactActivity friends = TestApp.start(ExtraFrendContactActivity.class, tab);
        waitFor(() -> friends.contactList.size() == 2);
        tap(friends.contactListView, "周杰");
        // Tapping the row opens the friend's page, followed here as the current activity.
        final XTUserInfoFragmentActivity page = (XTUserInfoFragmentActivity) TestApp.follow();
        waitFor(() -> "周杰".equals(((TextView) page.findViewById(R.id.user_name)).getText().toString()));
        // Meanwhile Alice has got a remark; 周杰 is deleted from his page's menu.
        synchronized (server.store) {
            // e2_ext's store entry gets a remark object whose name is the one the list should
            // show.
            server.store.find("extFriends", "id", "e2_ext").add("remark",
                    com.google.gson.JsonParser.parseString("{\"name\":\"王总\"}"));
        }
        // The right button opens a menu dialog; item 1 is the delete, and the page finishes once
        // it is done.
        click(page, R.id.btn_right);
        ((ListView) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        waitFor(page::isFinishing);
        back(friends, page);
        // Back on the list, it reloads: the deleted friend is gone and the one left shows the
        // remark name 王总.
        waitFor(() -> friends.contactList.size() == 1);
        View row = friends.contactAdapter.getView(0, null, friends.contactListView);
        assertEquals("王总", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void phoneContactsAreListedByLetterSearchedAndPicked() throws Exception {
        phoneBook();
        LocalMobileContactActivty local = TestApp.start(LocalMobileContactActivty.class);
        // With the permission granted the permission prompt stays hidden.
        assertEquals(View.GONE, local.permissionView.getVisibility());
        // Rows are sorted by name: Bob comes first, and 小王, not a Latin letter, sorts last under
        // "#".
        assertEquals("Bob", local.contactList.get(0).getName());
        assertEquals("#", local.contactList.get(2).getSort_key());
        // The search matches digits inside numbers: "0023" finds only 小王's 13900000023.
        type(local, R.id.txtSearchedit, "0023");
        assertEquals(1, local.contactAdapter.getCount());
        // A number no contact has: "马上添加" invites it; clearing the search shows everyone again.
        type(local, R.id.txtSearchedit, "13900000077");
        // A number no contact has shows the invite footer; its button opens the invite page with
        // the number filled in.
        assertEquals(View.VISIBLE, local.inviteFooterView.getVisibility());
        click(local, R.id.invite_local_contact_search_null_btn_invite);
        assertEquals("13900000077", ((TextView) TestApp.follow().findViewById(R.id.et_invite_phone)).getText().toString());
        // Clearing the search restores all three contacts.
        click(local, R.id.search_header_clear);
        assertEquals(3, local.contactAdapter.getCount());
        type(local, R.id.txtSearchedit, "0023");
        // A tap on this page picks at once: the page finishes and the contact lands in
        // ReplyContactCache with its number.
        tap(local.contactListView, "小王");
        assertTrue(local.isFinishing());
        List<ContactPerson> picked = (List<ContactPerson>) ReplyContactCache.getInstance().getPersons();
        assertEquals("13900000023", picked.get(0).defaultPhone);
    }

    @Test
    public void withoutThePermissionThePhoneContactsPageAsksForIt() {
        LocalMobileContactActivty local = TestApp.start(LocalMobileContactActivty.class);
        // Without READ_CONTACTS the page shows its permission prompt and lists no one.
        assertEquals(View.VISIBLE, local.permissionView.getVisibility());
        assertEquals(0, local.contactList.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theSelectorReturnsThePickedToThePersonPicker() throws Exception {
        phoneBook();
        // Started from the person picker, the selector returns its picks instead of sending
        // invites.
        Intent intent = new Intent(TestApp.app(), MobileContactSelectorActivity.class)
                .putExtra("intent_isfrom_personcontactselect", true);
        MobileContactSelectorActivity selector = TestApp.start(MobileContactSelectorActivity.class, intent);
        ListView list = (ListView) selector.findViewById(R.id.lv_cloudhub_all);
        type(selector, R.id.txtSearchedit, "Zoe");
        type(selector, R.id.txtSearchedit, "");
        // The list count includes headers and footers, so only the three contacts are counted
        // after subtracting them.
        assertEquals(3 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
        tap(list, "Zoe");
        tap(list, "Bob");
        // A second tap on Zoe deselects her, leaving only Bob picked.
        tap(list, "Zoe");
        click(selector, R.id.confirm_btn);
        assertTrue(selector.isFinishing());
        // The result tells the caller to finish too.
        assertTrue(shadowOf(selector).getResultIntent().getBooleanExtra("intent_is_confirm_to_end", false));
        List<ContactPerson> picked = (List<ContactPerson>) ReplyContactCache.getInstance().getPersons();
        assertEquals(1, picked.size());
        // Bob's spaced number comes back as plain digits.
        assertEquals("13900000022", picked.get(0).defaultPhone);
    }

    @Test
    public void theSelectorInvitesPickedAndTypedNumbers() throws Exception {
        phoneBook();
        MobileContactSelectorActivity selector = TestApp.start(MobileContactSelectorActivity.class);
        tap((ListView) selector.findViewById(R.id.lv_cloudhub_all), "Zoe");
        click(selector, R.id.ll_input_phoneinvite);
        Activity typed = TestApp.follow();
        // "1390000" is too short to invite, so confirming leaves the page open.
        type(typed, R.id.et_invite_phone, "1390000");
        click(typed, R.id.btn_invite_confirm);
        assertTrue(!typed.isFinishing());
        type(typed, R.id.et_invite_phone, "13900000099");
        type(typed, R.id.et_invite_name, "老周");
        click(typed, R.id.btn_invite_confirm);
        // Zoe and the typed number make two picks.
        back(selector, typed);
        assertEquals("开始(2)", ((TextView) selector.findViewById(R.id.confirm_btn)).getText().toString());
        click(selector, R.id.ll_wechat_invite);
        // The WeChat invite is started with "IsAdmin" true.
        assertTrue(shadowOf(TestApp.app()).getNextStartedActivity().getBooleanExtra("IsAdmin", false));
        click(selector, R.id.confirm_btn);
        waitFor(selector::isFinishing);
        // Confirming creates one invite per pick; the newest SMS goes to the typed number.
        assertEquals(2, server.store.list("invites").size());
        String[] sms = server.store.outbox.get(server.store.outbox.size() - 1);
        assertEquals("13900000099", sms[0]);
        assertEquals("张三邀请你加入星桥科技", sms[1]);
    }
}
