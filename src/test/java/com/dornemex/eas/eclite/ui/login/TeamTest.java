/*
 * Covers team life: creating a team from the server's industry, type and scale lists, the guide
 * that creates one or tries the sample team, listing and switching teams, leaving one, joining by
 * eid, and a new user's name and avatar. Each test starts a fresh stub server and signs in through
 * the phone form. Helpers drive the list pickers and dialogs. Assertions read CurrentUser,
 * on-screen text and the stub store, which tests also edit directly to grant admin rights or
 * approve a membership.
 */
package com.dornemex.eas.eclite.ui.login;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.nextStarted;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.google.gson.JsonObject;
import com.dornemex.eas.eclite.ui.invites.InvitedElistNoNetwork;
import com.melvenix.android.domain.CheckPointInfo;
import com.melvenix.android.ui.activity.MoBileSignSetCheckPointActivity;
import com.melvenix.android.ui.activity.MobileCheckPointManagmentActivity;
import com.melvenix.android.ui.activity.QuitWorkPlaceActivity;
import com.melvenix.android.ui.activity.SetCompanyActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.NetworkAllFragment;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Teams: create one, list and switch, leave, and join one by its eid.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    /**
     * Logs in through the phone form, then empties the queue of started activities so later
     * nextStarted checks see only what the test's screens start.
     */
    private static void signIn(String phone, String password) throws Exception {
        final LoginActivity login = TestApp.start(LoginActivity.class);
        type(login, R.id.et_number, phone);
        type(login, R.id.inputPassword, password);
        click(login, R.id.btn_login_next);
        waitFor(() -> login.isFinishing());
        while (nextStarted() != null) {
            // the main screen the login opened
        }
    }

    /** The list of the last ListDialog, and the item at the position chosen. */
    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the list as its first child.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The position doubles as the row id.
        list.performItemClick(null, position, position);
        // Runs the work the click posted before the caller looks at its effect.
        TestApp.idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** Taps the row, picks the item at the position from the list it opens, and hands the pick back. */
    private static void pickRow(Activity screen, int row, int position) throws Exception {
        click(screen, row);
        // The row starts the picker for a result. The same intent starts the picker and matches
        // the result handed back.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ShowIndustryAndTypesActivity picker = TestApp.start(ShowIndustryAndTypesActivity.class, intent);
        final ListView list = picker.findViewById(R.id.listview);
        // The picker's list loads from the server, so wait until the requested position exists.
        waitFor(() -> list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static String row(Activity screen, int row) {
        ViewGroup group = screen.findViewById(row);
        // Joins the row's first two text children with a colon, so an industry row that has a
        // choice reads like "行业:制造业".
        return ((TextView) group.getChildAt(0)).getText() + ":" + ((TextView) group.getChildAt(1)).getText();
    }

    @Test
    public void createATeamWithTheServersListsThenWorkInIt() throws Exception {
        signIn("13800000002", "lisi888");
        final CreateEnterpriseActivity create = TestApp.start(CreateEnterpriseActivity.class);
        click(create, R.id.input_complete);
        // An empty name is refused first, then each missing field is reported in turn as the rows
        // are filled.
        assertEquals("团队名称不能为空", ShadowToast.getTextOfLatestToast());
        type(create, R.id.input_company, "海湾设计");
        // As the labels checked below show, the rl_leixing row holds the industry and the
        // rl_hangye row the type.
        pickRow(create, R.id.rl_leixing, 1);
        assertEquals("行业:制造业", row(create, R.id.rl_leixing));
        click(create, R.id.input_complete);
        assertEquals("类型不能为空", ShadowToast.getTextOfLatestToast());
        pickRow(create, R.id.rl_hangye, 0);
        assertEquals("类型:机械", row(create, R.id.rl_hangye));
        click(create, R.id.input_complete);
        assertEquals("规模不能为空", ShadowToast.getTextOfLatestToast());
        pickRow(create, R.id.rl_guimo, 0);
        click(create, R.id.input_complete);
        // Creating switches the current team to the new one and makes its creator admin.
        waitFor(() -> "海湾设计".equals(CurrentUser.get().companyName));
        assertTrue(CurrentUser.get().isAdmin());
        JsonObject team = server.store.find("teams", "name", "海湾设计");
        // The team record keeps industry, type and scale as separate fields, joined here for one
        // comparison.
        assertEquals("制造业/机械/50人以下", team.get("industry").getAsString() + "/" + team.get("type").getAsString()
                + "/" + team.get("scale").getAsString());
        waitFor(() -> create.isFinishing());
        // the password that confirms leaving a team stays
        assertEquals("lisi888", NetworkInfoHelper.getPassword());

        // its attendance: no check points yet, and its creator adds one as attendance admin
        MobileCheckPointManagmentActivity points = TestApp.start(MobileCheckPointManagmentActivity.class);
        // The new team has no check points yet, so the empty layout shows.
        waitFor(() -> points.findViewById(R.id.layout_nocheckpoint).getVisibility() == View.VISIBLE);
        // A check point with only a position name is enough for the editor to save it.
        CheckPointInfo point = new CheckPointInfo();
        point.positionName = "海湾大厦";
        MoBileSignSetCheckPointActivity editor = TestApp.start(MoBileSignSetCheckPointActivity.class, new Intent(TestApp.app(),
                MoBileSignSetCheckPointActivity.class).putExtra(MoBileSignSetCheckPointActivity.KEY_CHECK_POINT, point));
        click(editor, R.id.btn_point_save);
        waitFor(editor::isFinishing);
    }

    @Test
    public void theGuideCreatesUnderTheNameTypedOrTriesTheSampleTeam() throws Exception {
        signIn("13800000001", "abc123");
        CreateOrJoinEnterpriseActivity guide = TestApp.start(CreateOrJoinEnterpriseActivity.class);
        assertFalse(guide.findViewById(R.id.btn_confirm).isEnabled());
        type(guide, R.id.input_company, "海湾设计");
        click(guide, R.id.btn_confirm);
        Intent create = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(CreateEnterpriseActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("海湾设计", create.getStringExtra("BUNDLE_CREATE_COMPANY_NAME"));

        click(guide, R.id.btn_experence_company);
        waitFor(() -> HomeMainFragmentActivity.class.getName().equals(nextStarted()));
        assertEquals("10002", server.store.find("users", "id", "u1").get("eid").getAsString());
        assertEquals("远山贸易", CurrentUser.get().companyName);
    }

    @Test
    public void myTeamsFilteredByNameSwitchToOneAndTheOneUnderReviewWaits() throws Exception {
        // 李四 administers 星桥科技, not 远山贸易
        server.store.find("members", "userId", "u2").addProperty("admin", true);
        // Both the membership and the user record are marked admin, so the signed-in user reads as
        // admin.
        server.store.find("users", "id", "u2").addProperty("admin", true);
        signIn("13800000002", "lisi888");
        assertTrue(CurrentUser.get().isAdmin());
        final NetworkAllFragment teams = TestApp.start(NetworkAllFragment.class);
        TextView title = teams.getTitleBar().getTopTitleView();
        assertEquals("我的团队", title.getText().toString());
        // Tapping the title shows the team-type filter panel.
        title.performClick();
        assertEquals(View.VISIBLE, teams.findViewById(R.id.network_types_ll_bg).getVisibility());
        // The top-right button starts team creation with the CreateNetwork flag set.
        teams.getTitleBar().getTopRightBtn().performClick();
        assertTrue(shadowOf(teams).getNextStartedActivity().getBooleanExtra("CreateNetwork", false));
        final ListView list = teams.findViewById(R.id.listView);
        // The list loads from the server; its row 3 is the team still under review.
        waitFor(() -> list.getAdapter().getCount() == 4);
        TextView pending = (TextView) list.getAdapter().getView(3, null, list).findViewById(android.R.id.text2);
        assertEquals("审核中", pending.getText().toString());
        // Tapping the under-review row only shows a toast and switches nothing.
        list.performItemClick(null, 3, 3);
        assertEquals("正在审核中...", ShadowToast.getTextOfLatestToast());

        // Filtering by name leaves two rows, and row 1 is the team switched to.
        type(teams, R.id.txtSearchedit, "远山");
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // Switching finishes the page at once. The server's eid and the dropped admin flag follow
        // in the background, hence the waits.
        assertTrue(teams.isFinishing());
        assertEquals("远山贸易", CurrentUser.get().companyName);
        waitFor(() -> "10002".equals(server.store.find("users", "id", "u2").get("eid").getAsString()));
        waitFor(() -> !CurrentUser.get().isAdmin());

        // the other team's new messages, pushed while the page was closed, show when it opens again
        Thread push = new Thread(com.melvenix.android.util.ActivityNavigator::onCrossNetworkNewMessage);
        push.start();
        push.join();
        final ListView again = TestApp.start(NetworkAllFragment.class).findViewById(R.id.listView);
        // The reopened page must show an unread count on row 1.
        waitFor(() -> again.getAdapter().getCount() == 4 && ((TextView) again.getAdapter().getView(1, null, again)
                .findViewById(android.R.id.text2)).getText().toString().endsWith("条未读"));
    }

    @Test
    public void theLastAdminNamesANewOneBeforeLeaving() throws Exception {
        signIn("13800000001", "abc123");
        QuitWorkPlaceActivity quit = TestApp.start(QuitWorkPlaceActivity.class);
        assertTrue(((TextView) quit.findViewById(R.id.tv_tip)).getText().toString().contains("星桥科技"));
        click(quit, R.id.btn_sure);
        // Kept so the wait below can tell a later dialog from this one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("abc12");
        confirm();
        // Asserted at once with no wait, so the wrong password is refused before any request
        // answers.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        click(quit, R.id.btn_sure);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd)).setText("abc123");
        confirm();
        // The warning, not the progress dialog (an AlertDialog too) shown while the server answers.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                && ((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        // Accepting the warning leads to the ListDialog of members who could become the new admin.
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.melvenix.android.dailog.ListDialog);
        // The first member is picked and confirmed, after which the app starts team creation.
        pick(0);
        confirm();
        waitFor(() -> CreateEnterpriseActivity.class.getName().equals(nextStarted()));
        // The picked member, u2, is now admin of the team.
        assertTrue(server.store.find("members", "userId", "u2").get("admin").getAsBoolean());
    }

    @Test
    public void aMemberLeavesForTheirOtherTeam() throws Exception {
        signIn("13800000002", "lisi888");
        // The main screen is built and sent to the background, so after leaving it can be brought
        // back to check that it refreshed.
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        home.pause().stop();
        QuitWorkPlaceActivity quit = TestApp.start(QuitWorkPlaceActivity.class);
        click(quit, R.id.btn_sure);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd)).setText("lisi888");
        confirm();
        // Leaving switches to the user's other team and starts the main screen.
        waitFor(() -> HomeMainFragmentActivity.class.getName().equals(nextStarted()));
        assertEquals("远山贸易", CurrentUser.get().companyName);
        // the main screen beneath, back in front, shows that team and its colleagues
        home.restart().resume();
        assertEquals("远山贸易", home.get().getTitleBar().getTopTitleView().getText().toString());
        final ListView colleagues = home.get().findViewById(R.id.colleague_list);
        // The list may hold rows that are not people, so only ContactPerson names are gathered. It
        // must include a member of the new team and no one from the old one.
        waitFor(() -> {
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < colleagues.getAdapter().getCount(); i++) {
                Object item = colleagues.getAdapter().getItem(i);
                names.append(item instanceof ContactPerson ? ((ContactPerson) item).name + "," : "");
            }
            return names.toString().contains("赵六") && !names.toString().contains("王小明");
        });
    }

    @Test
    public void myTeamsAndJoiningOneByItsEid() throws Exception {
        signIn("13800000001", "abc123");
        final InvitedElistNoNetwork mine = TestApp.start(InvitedElistNoNetwork.class);
        final ListView list = mine.findViewById(R.id.list_register_count_bind);
        // Two rows for this user's teams.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // An eid with no team behind it only shows the not-found toast.
        TestApp.start(InvitedElistNoNetwork.class, new Intent(TestApp.app(), InvitedElistNoNetwork.class).putExtra("extra_eid", "10099"));
        waitFor(() -> "团队不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Joining adds a pending membership as the last entry in the store's members list.
        TestApp.start(InvitedElistNoNetwork.class, new Intent(TestApp.app(), InvitedElistNoNetwork.class).putExtra("extra_eid", "10002"));
        waitFor(() -> "已申请加入远山贸易，等待管理员审核".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject member = server.store.list("members").get(server.store.list("members").size() - 1).getAsJsonObject();
        assertEquals("pending", member.get("status").getAsString());
        // Approving the membership in the store lets the same eid, opened again, join and switch
        // to that team.
        member.addProperty("status", "joined");
        TestApp.start(InvitedElistNoNetwork.class, new Intent(TestApp.app(), InvitedElistNoNetwork.class).putExtra("extra_eid", "10002"));
        waitFor(() -> "已加入远山贸易".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("远山贸易", CurrentUser.get().companyName);
    }

    @Test
    public void aNewUserSetsNameAndAvatar() throws Exception {
        signIn("13800000002", "lisi888");
        // With the set-avatar flag, the company screen passes on to the name-and-photo screen with
        // the name filled in.
        SetCompanyActivity company = TestApp.start(SetCompanyActivity.class, new Intent(TestApp.app(), SetCompanyActivity.class)
                .putExtra("BUNDLE_IF_NEED_SET_AVATAR_NAME", true).putExtra("BUNDLE_USERNAME", "李四"));
        final SetNameAndPhotoActivity setName = (SetNameAndPhotoActivity) TestApp.follow();
        assertEquals("李四", ((TextView) setName.findViewById(R.id.inputPassword)).getText().toString());

        // a tall picture from the album, then a wide photo taken instead
        click(setName, R.id.photo);
        // Item 1 of the source list is the album. Its intent is kept for the result, and the plain
        // start is dropped from the queue.
        pick(1);
        Intent album = shadowOf(setName).getNextStartedActivityForResult().intent;
        shadowOf(TestApp.app()).getNextStartedActivity();
        java.io.File tall = new java.io.File(setName.getCacheDir(), "tall.png");
        // A 3×9 PNG, taller than wide, stands as the album picture.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 9, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", tall);
        shadowOf(setName).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(tall)));
        // After the album pick, a further screen is started for a result. Answering it with an
        // empty OK intent completes the save.
        waitFor(() -> shadowOf(TestApp.app()).getNextStartedActivity() != null);
        shadowOf(setName).receiveResult(shadowOf(setName).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts ensures the next wait sees only the second save's toast.
        ShadowToast.reset();
        click(setName, R.id.photo);
        // Item 0 is the camera. The photo is written to the screen's own file, since the camera
        // result intent carries no data.
        pick(0);
        Intent camera = shadowOf(setName).getNextStartedActivityForResult().intent;
        shadowOf(TestApp.app()).getNextStartedActivity();
        // A 6×4 PNG, wider than tall, so the check below can tell it from the album picture.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(6, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", setName.file);
        shadowOf(setName).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Opening the screen with the stored photo URL loads the last uploaded avatar.
        final ImageView avatar = TestApp.start(SetNameAndPhotoActivity.class, new Intent(TestApp.app(), SetNameAndPhotoActivity.class)
                .putExtra("BUNDLE_AVATAR_URL", server.store.find("users", "id", "u2").get("photoUrl").getAsString())).findViewById(R.id.photo);
        waitFor(() -> avatar.getDrawable() instanceof TransitionDrawable);
        Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) avatar.getDrawable()).getDrawable(1)).getBitmap();
        // Wider than tall means the camera photo replaced the album picture on the server.
        assertTrue(shown.getWidth() > shown.getHeight());

        // A name of only a space is refused locally with a toast.
        type(setName, R.id.inputPassword, " ");
        click(setName, R.id.finish_person_info_confirm);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(setName, R.id.inputPassword, "李小四");
        click(setName, R.id.finish_person_info_confirm);
        waitFor(() -> HomeMainFragmentActivity.class.getName().equals(nextStarted()));
        assertEquals("李小四", server.store.find("users", "id", "u2").get("name").getAsString());
        // The company screen stays open beneath and is closed by hand.
        company.finish();

        // the next login's reply carries the uploaded avatar, which the returning user's portrait shows
        signIn("13800000002", "lisi888");
        final ImageView portrait = TestApp.start(XTLoginActivity.class).findViewById(R.id.lg_portrait);
        // loaded again from memory, the picture may come without the fade
        waitFor(() -> portrait.getDrawable() instanceof GlideBitmapDrawable || portrait.getDrawable() instanceof TransitionDrawable);
        android.graphics.drawable.Drawable faded = portrait.getDrawable();
        // Takes the bitmap from the fade's final layer, or from the drawable itself when it came
        // without the fade.
        Bitmap loaded = ((GlideBitmapDrawable) (faded instanceof TransitionDrawable ? ((TransitionDrawable) faded).getDrawable(1) : faded)).getBitmap();
        assertTrue(loaded.getWidth() > loaded.getHeight());
    }
}
