/*
 * Tests the own-profile screen and the name card screen against the stub server, each after
 * signing in as a given account. row reads a list item's content text, so assertions compare what
 * a row shows with what the server stored. Every tap first advances the clock a second, and
 * pickDepartment drives the real department picker by the name of a department. The tests cover an
 * account whose department, title and birthday edits apply at once, a second account whose move
 * stays pending until the first one acts, and the card's QR code, sharing and tap behaviour.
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
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.ChatActivityTest;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.galvonex.ui.activity.MyNameCardActivity;
import com.galvonex.ui.common.CommonListItem;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SetProfileActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    private static String row(Activity screen, int id) {
        // The view with this id must be a CommonListItem with a single holder; any other view type
        // fails the cast.
        return ((CommonListItem) screen.findViewById(id)).getSingleHolder().getContentText();
    }

    /** A tap a moment after the last one (quick repeats are ignored). */
    private static void tap(Activity screen, int id) {
        // Advancing the main looper's clock a full second also runs any queued work, so the screen
        // has settled before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(screen, id);
    }

    private static void pickDepartment(Activity profile, String name) throws Exception {
        tap(profile, R.id.layout_set_department);
        Activity select = TestApp.follow();
        final ListView list = (ListView) select.findViewById(R.id.simple_list);
        // The picker's list fills asynchronously, so it waits for items first.
        waitFor(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row equal to the name is clicked; a name missing from the list clicks nothing,
            // and the caller's later wait then times out.
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        back(profile, select);
    }

    @Test
    public void myDepartmentJobTitleAndBirthdayAreSavedOnTheServer() throws Exception {
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
        final SetProfileActivity profile = TestApp.start(SetProfileActivity.class);
        // Waiting on the department row's text shows the profile has loaded before anything is
        // tapped.
        waitFor(() -> "星桥科技".equals(row(profile, R.id.layout_set_department)));
        assertEquals("总经理", row(profile, R.id.layout_set_job));
        assertEquals("部门", ((android.widget.TextView) profile.findViewById(R.id.layout_set_department)
                .findViewById(R.id.common_item_name)).getText().toString());

        pickDepartment(profile, "市场部");
        waitFor(() -> "市场部".equals(row(profile, R.id.layout_set_department)));
        // For this account the pick applies at once: u1's orgMembers record now points at d3.
        assertEquals("d3", server.store.find("orgMembers", "userId", "u1").get("orgId").getAsString());

        tap(profile, R.id.layout_set_job);
        final Activity job = TestApp.follow();
        type(job, R.id.location_name, "技术总监");
        // This job screen saves through its btn_right view, and the new title shows both in the
        // row and in u1's server record.
        click(job, R.id.btn_right);
        waitFor(job::isFinishing);
        back(profile, job);
        assertEquals("技术总监", row(profile, R.id.layout_set_job));
        assertEquals("技术总监", server.store.find("users", "id", "u1").get("jobTitle").getAsString());

        tap(profile, R.id.layout_user_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May: the row and the server both read
        // 1990-05-20.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1990-05-20".equals(row(profile, R.id.layout_user_birthday)));
        assertEquals("1990-05-20", server.store.find("users", "id", "u1").get("birthday").getAsString());

        tap(profile, R.id.layout_user_qrcode);
        // The QR code row starts the name card with the intent_is_from_person_qrcode extra set
        // true.
        Intent card = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(MyNameCardActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getBooleanExtra("intent_is_from_person_qrcode", false));

        tap(profile, R.id.layout_person_roleinfo);
        // The role screen shows the role text in a disabled field, so it cannot be edited there.
        android.widget.TextView roles = (android.widget.TextView) TestApp.follow().findViewById(R.id.location_name);
        assertEquals("管理员", roles.getText().toString());
        assertFalse(roles.isEnabled());
    }

    @Test
    public void aColleaguesMoveWaitsForTheAdministrator() throws Exception {
        // Signed in as u2, a department pick only files a request: status turns 1, the row keeps
        // the old department and the store still puts u2 in d2.
        ChatActivityTest.signIn("13800000002", "lisi888");
        TestApp.nextStarted();
        final SetProfileActivity profile = TestApp.start(SetProfileActivity.class);
        waitFor(() -> "研发部".equals(row(profile, R.id.layout_set_department)));
        pickDepartment(profile, "市场部");
        waitFor(() -> profile.status == 1);
        assertEquals("研发部", row(profile, R.id.layout_set_department));
        assertEquals("d2", server.store.find("orgMembers", "userId", "u2").get("orgId").getAsString());

        // While the request is pending, the row raises an alert naming the move instead of opening
        // the picker.
        tap(profile, R.id.layout_set_department);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("李四申请从研发部调动到市场部，请联系管理员处理", shadowOf(alert).getMessage().toString());

        // 张三 moves him on his page: the request is settled, and 李四 picks a department again
        com.melvenix.android.push.PushTest.callAs(server, "u1", "/openaccess/person/changeorg", "personId=u2&orgId=d3");
        // After u1 calls the change-org endpoint for u2 and d3, a fresh profile shows the new
        // department; once fromDeptName is loaded, a tap opens the picker again, so the request no
        // longer blocks it.
        final SetProfileActivity again = TestApp.start(SetProfileActivity.class);
        waitFor(() -> "市场部".equals(row(again, R.id.layout_set_department)) && again.fromDeptName != null);
        tap(again, R.id.layout_set_department);
        assertEquals(DepartmentSelectActivity.class.getName(), TestApp.nextStarted());
    }

    @Test
    public void myCardShowsAQrCodeOfItsAddressAndSharesIt() throws Exception {
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
        final MyNameCardActivity card = TestApp.start(MyNameCardActivity.class);
        waitFor(() -> "张三".equals(((android.widget.TextView) card.findViewById(R.id.tv_myname)).getText().toString()));
        assertEquals("Mobile:13800000001", ((android.widget.TextView) card.findViewById(R.id.tv_mymobile)).getText().toString());

        // The card's QR bitmap is decoded back to text with ZXing to check that it encodes the
        // server's public card address for u1.
        Bitmap qr = ((BitmapDrawable) ((android.widget.ImageView) card.findViewById(R.id.iv_myqrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // getPixels fills the array row by row with a stride equal to the width, the layout
        // RGBLuminanceSource reads.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // A drawn code, not a photo: read as a pure barcode.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(server.url() + "/public/card?id=open-u1", text);

        // The first share button starts a chooser; its inner ACTION_SEND text ends with the
        // decoded address.
        click(card, R.id.tv_qrcode_shareWX);
        Intent chooser = shadowOf(TestApp.app()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(text));

        // The second share sends the card as a PNG: the stream Uri names namecard_u1.png, and that
        // file is non-empty in the app's cache directory.
        click(card, R.id.tv_qrcode_share);
        send = shadowOf(TestApp.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(png.toString().endsWith("namecard_u1.png"));
        assertTrue(new File(TestApp.app().getCacheDir(), "namecard_u1.png").length() > 0);
    }

    @Test
    public void myCardsFirstTapHidesTheBarsAndItsLargeCodeStaysUntilTapped() throws Exception {
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
        MyNameCardActivity card = TestApp.start(MyNameCardActivity.class);
        // The first tap on the card's main area hides the operate bar.
        tap(card, R.id.rl_namecard_main);
        assertEquals(android.view.View.GONE, card.findViewById(R.id.ll_namecard_operate).getVisibility());
        tap(card, R.id.iv_myqrcode);
        // The extra second lets any delayed step that shows the large code run before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.view.View big = card.findViewById(R.id.iv_show_bigqrcode);
        assertEquals(android.view.View.VISIBLE, big.getVisibility());
        // A tap on the large code hides it again at once.
        big.performClick();
        assertEquals(android.view.View.GONE, big.getVisibility());
    }
}
