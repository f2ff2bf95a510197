/*
 * Covers the login screens other than the phone form, each test starting from a fresh stub server
 * made in setUp. Tests that need a second clean run restart the server midway. Screens are driven
 * with TestApp's type and click helpers. Outcomes are read from toasts, from the latest dialog's
 * message via dialogText, from the queue of started activities, and from CurrentUser and the saved
 * account. The expected names and ids assume the stub's fixed accounts and teams.
 */
package com.dornemex.eas.eclite.ui.login;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.nextStarted;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screens besides the phone form: e-mail, returning user, WeChat and WPS, picking
 * one of several teams and the hidden environment switch.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    /**
     * Returns the message text of the most recent dialog, or null when none has been shown. It
     * assumes that dialog has a TextView under the platform message id, as alert dialogs do.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void emailLoginInTheFragmentAndTheOldScreenRefusingABadAddress() throws Exception {
        final LoginActivity login = TestApp.start(LoginActivity.class, new Intent(TestApp.app(), LoginActivity.class)
                .putExtra("extra_show_fagment", "EmailLoginFragment"));
        type(login, R.id.reg_phone_number, "lisi@xingqiao.com");
        type(login, R.id.inputPassword, "lisi888");
        click(login, R.id.btn_login_next);
        waitFor(() -> login.isFinishing());
        assertEquals(HomeMainFragmentActivity.class.getName(), nextStarted());
        assertEquals("李四", CurrentUser.get().name);

        // Pops every activity start queued by the fragment's login, so the null check further down
        // sees only what the old screen starts.
        while (nextStarted() != null) {
            // what the fragment's login opened
        }
        // A second server start gives the old e-mail screen a fresh stub state.
        TestApp.startServer();
        final EmailLoginActivity old = TestApp.start(EmailLoginActivity.class);
        // The address has no top-level domain, so the screen rejects it locally with a dialog. It
        // starts nothing, so the assertions need no wait.
        type(old, R.id.reg_phone_number, "zhangsan@xingqiao");
        type(old, R.id.inputPassword, "abc123");
        click(old, R.id.btn_login_next);
        assertEquals("请输入正确的邮箱地址", dialogText());
        assertNull(nextStarted());

        type(old, R.id.reg_phone_number, "zhangsan@xingqiao.com");
        click(old, R.id.btn_login_next);
        waitFor(() -> old.isFinishing());
        assertEquals(HomeMainFragmentActivity.class.getName(), nextStarted());
        assertEquals("张三", CurrentUser.get().name);
        assertEquals("zhangsan@xingqiao.com", NetworkInfoHelper.getAccount());
    }

    @Test
    public void returningUserTypesOnlyThePassword() throws Exception {
        // A saved user name makes this a returning user, so the form asks only for the password.
        AppSettings.getInstance().putString("login_user_name", "13800000001");
        final LoginActivity login = TestApp.start(LoginActivity.class, new Intent(TestApp.app(), LoginActivity.class)
                .putExtra("extra_show_fagment", "XTLoginFragment"));
        type(login, R.id.password, "abc123");
        click(login, R.id.btn_login);
        waitFor(() -> login.isFinishing());
        assertEquals("张三", CurrentUser.get().name);

        final XTLoginActivity old = TestApp.start(XTLoginActivity.class);
        // The login button stays disabled while the password field is empty.
        assertFalse(old.findViewById(R.id.btn_login).isEnabled());
        // One character short of the stored password, so the server answers with the
        // wrong-password toast and the screen stays open.
        type(old, R.id.password, "abc12");
        click(old, R.id.btn_login);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());

        type(old, R.id.password, "abc123");
        click(old, R.id.btn_login);
        waitFor(() -> old.isFinishing());
        assertEquals("13800000001", NetworkInfoHelper.getAccount());
    }

    @Test
    public void switchingTheAccountLogsInWithThePhoneTyped() throws Exception {
        final XTLoginActivity old = TestApp.start(XTLoginActivity.class);
        click(old, R.id.tv_switch);
        // The switch link opens the phone form; the cast assumes that is the screen it started.
        final ECRegisterActivity phone = (ECRegisterActivity) TestApp.follow();
        type(phone, R.id.reg_phone_number, "13800000001");
        type(phone, R.id.inputPassword, "abc123");
        click(phone, R.id.btn_login_next);
        // Both screens must finish: the phone form after its login, and the returning-user screen
        // beneath it.
        waitFor(() -> phone.isFinishing() && old.isFinishing());
        assertEquals(HomeMainFragmentActivity.class.getName(), nextStarted());
        assertEquals("张三", CurrentUser.get().name);
    }

    @Test
    public void weChatAnswersWhenTheScreenComesBackAndWpsSignsInAtOnce() throws Exception {
        // Built through a controller rather than TestApp.start so that the screen can be paused
        // and resumed.
        ActivityController<XTLoginActivity> controller = Robolectric.buildActivity(XTLoginActivity.class).setup();
        final XTLoginActivity old = controller.get();
        // The WPS button is hidden until the wpsEnable setting is 1, which the second half of the
        // test sets.
        assertEquals(android.view.View.GONE, old.findViewById(R.id.iv_wps).getVisibility());
        click(old, R.id.iv_weixin);
        // The WeChat answer is only acted on when the screen comes back to the front, which pause
        // followed by resume simulates.
        controller.pause().resume();
        waitFor(() -> old.isFinishing());
        assertEquals("李四", CurrentUser.get().name);

        TestApp.startServer();
        AppSettings.getInstance().putString("wpsEnable", "1");
        final XTLoginActivity wps = TestApp.start(XTLoginActivity.class);
        click(wps, R.id.iv_wps);
        waitFor(() -> wps.isFinishing());
        assertEquals("张三", CurrentUser.get().name);
    }

    @Test
    public void aUserOfSeveralTeamsPicksOneAfterLogin() throws Exception {
        AppSettings.getInstance().putString("login_user_name", "13800000002");
        XTLoginActivity old = TestApp.start(XTLoginActivity.class);
        type(old, R.id.password, "lisi888");
        click(old, R.id.btn_login);
        // This account belongs to several teams, so the login queues the team picker rather than
        // the main screen.
        waitFor(() -> ECSelectCompanyActivity.class.getName().equals(nextStarted()));
        // The host starts it with what the login screen put in its extras.
        ECSelectCompanyActivity select = TestApp.start(ECSelectCompanyActivity.class,
                new Intent(TestApp.app(), ECSelectCompanyActivity.class).putExtras(old.extras));
        ListView list = select.findViewById(R.id.list_register_count_bind);
        assertEquals(3, list.getAdapter().getCount());

        // Row 2 is a team still awaiting approval: tapping it only shows the approval toast and
        // selects nothing.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("等待管理员审核后才能登录", ShadowToast.getTextOfLatestToast());
        // Row 1 is selected, and its label confirms which team completing will switch to.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("远山贸易", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.TextCompany)).getText());
        click(select, R.id.btn_complete);
        waitFor(() -> select.isFinishing());
        assertEquals(HomeMainFragmentActivity.class.getName(), nextStarted());
        assertEquals("远山贸易", CurrentUser.get().companyName);
        assertEquals("10002", CurrentUser.get().open_eid);
    }

    @Test
    public void fiveTapsOnThePortraitSwitchTheEnvironment() throws Exception {
        XTLoginActivity old = TestApp.start(XTLoginActivity.class);
        // Five taps on the portrait open the environment list dialog read below.
        for (int i = 0; i < 5; i++) {
            click(old, R.id.lg_portrait);
        }
        ListView items = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Item 4 carries the selected marker, so it is the current environment before the switch.
        assertTrue(items.getAdapter().getItem(4).toString().endsWith("(已选)"));
        // Choosing item 1 sets environment type 1 and its development server, both asserted right
        // away with no wait.
        items.performItemClick(null, 1, 1);
        assertEquals(1, EnvConfig.getEnvironmentType());
        assertEquals("https://dev.melvenix.com", EnvConfig.getServer());
    }

    @Test
    public void teamsAllAwaitingApprovalAreHeadedSoWhenSwitching() throws Exception {
        stubserver.StubServer server = TestApp.startServer();
        // Signs in directly, without the login screens, so the team list can be opened as if from
        // settings.
        com.melvenix.client.SignIn.as("13800000002", "lisi888");
        // Every membership is marked pending before the list loads, so all the teams fall into the
        // awaiting-approval group.
        server.store.list("members").forEach(m -> m.getAsJsonObject().addProperty("status", "pending"));
        ECSelectCompanyActivity select = TestApp.start(ECSelectCompanyActivity.class,
                new Intent(TestApp.app(), ECSelectCompanyActivity.class).putExtra("extra_isfrom_setting", true));
        final ListView list = select.findViewById(R.id.list_register_count_bind);
        // The list fills from the server in the background, so the test waits for all three rows
        // before reading the header.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Row 0 is a section header naming the awaiting-approval group, not a team.
        assertEquals("等待管理员审核后才能登录的团队", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.network_type_tv)).getText().toString());
    }
}
