/*
 * Robolectric tests of the invite hub's channels: link, QR card, WeChat, phone book and a typed
 * number, each checked in the stub server's invite list and in the intents the app starts. Native
 * graphics mode is on so bitmaps hold real pixels, which the QR test decodes with ZXing. hub opens
 * the hub the way an administrator does and checks the team name and the web-import row. shared
 * takes the next started intent, requires it to be a chooser and returns the intent it wraps. The
 * last test also signs in as the invited user to see the team in their team list.
 */
package com.dornemex.eas.eclite.ui.invites;

import static com.dornemex.eas.eclite.ui.contact.ContactPagesTest.tap;
import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.dornemex.common.config.PathConfig;
import com.dornemex.eas.eclite.ui.ChatActivityTest;
import com.dornemex.eas.eclite.ui.contact.ContactPagesTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvitesTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
    }

    /** The hub as the org chart opens it for an administrator. */
    private InvitesColleaguesActivity hub() throws Exception {
        // Any started activity serves as the context; openInvite with true opens the hub in
        // administrator form.
        Activity from = TestApp.start(com.melvenix.android.ui.activity.AccountAndSafeActivity.class);
        ActivityNavigator.openInvite(from, true);
        InvitesColleaguesActivity hub = (InvitesColleaguesActivity) TestApp.follow();
        assertEquals("当前团队：星桥科技", ((TextView) hub.findViewById(R.id.invites_netwkname)).getText().toString());
        // The web-import row shows only in that form.
        assertTrue(hub.findViewById(R.id.invite_item_webimport).isShown());
        return hub;
    }

    private static Intent shared() {
        Intent chooser = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent under EXTRA_INTENT; the caller checks that one.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void anInviteLinkIsFetchedCopiedAndShared() throws Exception {
        InvitesColleaguesActivity hub = hub();
        click(hub, R.id.invite_item_link);
        final InvitesLinkActivity link = (InvitesLinkActivity) TestApp.follow();
        // The link is fetched from the server; shareUrl stays null until it arrives.
        waitFor(() -> link.shareUrl != null);
        String url = link.linkText.getText().toString();
        assertTrue(url.startsWith(server.url() + "/public/invite?code="));
        // A link invite is stored with type "3", and the page says joining needs no approval.
        assertEquals("3", server.store.list("invites").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("加入无需审核", link.typeText.getText().toString());

        click(link, R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) TestApp.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the invite sentence, one space, then the link.
        assertEquals("张三邀请你加入星桥科技 " + url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(link, R.id.tv_share);
        assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
    }

    @Test
    public void aQrCardIsFetchedSavedAsPngAndShared() throws Exception {
        InvitesColleaguesActivity hub = hub();
        click(hub, R.id.invite_item_sweep);
        final InvitesQrcodeActivity qr = (InvitesQrcodeActivity) TestApp.follow();
        // Waits for the QR link to be fetched before reading the image.
        waitFor(() -> qr.qrcodeUrl != null);
        assertEquals("4", server.store.list("invites").get(0).getAsJsonObject().get("type").getAsString());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // PURE_BARCODE tells the reader the bitmap is only the code with no surroundings; the
        // decoded text must equal the fetched link.
        assertEquals(qr.qrcodeUrl, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());

        click(qr, R.id.tv_save);
        // Saving writes a non-empty PNG at imgUrl and toasts the image folder.
        assertTrue(new File(qr.imgUrl).length() > 0);
        assertEquals("二维码已保存到" + PathConfig.imageDir, ShadowToast.getTextOfLatestToast());
        click(qr, R.id.tv_share);
        Intent send = shared();
        assertEquals("image/png", send.getType());
        // The shared stream URI ends with the saved file's name.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(new File(qr.imgUrl).getName()));
    }

    @Test
    public void theWechatChannelSharesTheInviteText() throws Exception {
        InvitesColleaguesActivity hub = hub();
        click(hub, R.id.invite_item_wechat);
        // The WeChat row fetches a link, type "5", and shares the sentence followed by the server
        // URL.
        waitFor(() -> hub.shareUrl != null);
        assertEquals("5", server.store.list("invites").get(0).getAsJsonObject().get("type").getAsString());
        assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT).startsWith("张三邀请你加入星桥科技 " + server.url()));
    }

    @Test
    public void thePhoneBookChannelInvitesThePickedContacts() throws Exception {
        ContactPagesTest.phoneBook();
        InvitesColleaguesActivity hub = hub();
        click(hub, R.id.invite_item_contacts);
        Activity contacts = TestApp.follow();
        final ListView list = (ListView) contacts.findViewById(R.id.invite_colleague_listview);
        // All three phone-book rows load before any tap.
        waitFor(() -> list.getCount() == 3);
        Button sure = (Button) contacts.findViewById(R.id.invite_colleague_bth_sure);
        assertEquals("邀请(0)", sure.getText().toString());
        tap(list, "Zoe");
        tap(list, "小王");
        assertEquals("邀请(2)", sure.getText().toString());
        // A second tap on Zoe deselects her, so only 小王 is invited.
        tap(list, "Zoe");
        assertEquals("邀请(1)", sure.getText().toString());
        sure.performClick();
        waitFor(contacts::isFinishing);
        assertEquals("13900000023", server.store.list("invites").get(0).getAsJsonObject().get("phone").getAsString());
        assertEquals(1, server.store.list("invites").size());
    }

    @Test
    public void aNumberTheAdministratorInvitedFindsTheTeamAmongTheirTeams() throws Exception {
        InvitesColleaguesActivity hub = hub();
        click(hub, R.id.invite_item_mobile);
        final Activity number = TestApp.follow();
        TestApp.type(number, R.id.et_invite_phone, "13800000003");
        // Confirming stores the invite for 13800000003 and finishes the number page.
        click(number, R.id.btn_invite_confirm);
        waitFor(number::isFinishing);

        // 王五 of 远山贸易 signs in: 星桥科技 is among his teams, joined without approval
        server.store.find("users", "id", "u3").addProperty("activated", true);
        server.store.find("users", "id", "u3").addProperty("password", "wang555");
        com.melvenix.client.SignIn.as("13800000003", "wang555");
        final ListView teams = (ListView) TestApp.start(com.melvenix.android.ui.fragment.NetworkAllFragment.class)
                .findViewById(R.id.listView);
        // The inviting team is the third of u3's three teams; its second line is empty.
        waitFor(() -> teams.getAdapter().getCount() == 3);
        View row = teams.getAdapter().getView(2, null, teams);
        assertEquals("星桥科技", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }
}
