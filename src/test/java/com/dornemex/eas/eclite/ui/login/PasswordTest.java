/*
 * Exercises phone registration, password change, forgotten-password flows by phone and by mail,
 * and device trust against the stub server. The server is kept in a field so tests can check its
 * store directly. Screens are chained by hand: a start-for-result intent is taken from the shadow,
 * the next screen is started or followed, and its result is handed back with receiveResult, since
 * Robolectric does not deliver results between activities. In each flow a wrong input comes first,
 * so the error toast is checked before the correct value from the store's issued codes or captchas
 * completes it.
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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.ui.login.presenter.LoginListener;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Registering by phone, changing and resetting the password, and trusting a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Made afresh by setUp for each test. Tests read issued SMS codes, captchas, outbox mail and
     * user records from its store.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    /**
     * Logs in through the phone form, then empties the queue of started activities so later
     * nextStarted checks see only what the test's own screens start.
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

    private static Activity follow() throws Exception {
        return TestApp.follow();
    }

    /**
     * Presses the positive button of the latest AlertDialog, then lets pending main-looper work
     * run so the next step sees its effect.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    @Test
    public void registerAPhoneWithItsSmsCodeThenSetThePasswordAndLogIn() throws Exception {
        final ECRegisterRealActivity register = TestApp.start(ECRegisterRealActivity.class);
        type(register, R.id.et_number, "13800000001");
        click(register, R.id.reg_phone_number_txt);
        // This number is already registered, so asking for a code only shows a toast and issues
        // nothing.
        waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));

        click(register, R.id.tv_country_code);
        // The country picker is started for a result. Its intent is kept to match the result
        // handed back, and nextStarted drops it from the app's queue.
        Intent toPicker = shadowOf(register).getNextStartedActivityForResult().intent;
        nextStarted();
        CountryCodeActivity picker = TestApp.start(CountryCodeActivity.class, toPicker);
        type(picker, R.id.txtSearchedit, "香港");
        // Advances the main looper by 300 ms so the search field's delayed filtering runs before
        // the first filtered row is picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((ListView) picker.findViewById(R.id.invite_local_contact_listview)).performItemClick(null, 0, 0);
        shadowOf(register).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // With the picked region's prefix, the number is keyed in the store as +852-51234567, as
        // the lookups below show.
        type(register, R.id.et_number, "51234567");
        // The label before sending, so the wait below can tell when the screen replaces it after
        // the code is sent.
        final String label = ((TextView) register.findViewById(R.id.reg_phone_number_txt)).getText().toString();
        click(register, R.id.reg_phone_number_txt);
        waitFor(() -> server.store.lastCode("+852-51234567") != null);
        waitFor(() -> !label.equals(((TextView) register.findViewById(R.id.reg_phone_number_txt)).getText().toString()));

        // A code that cannot match: 111111 if the store issued 000000, otherwise 000000.
        type(register, R.id.et_code, "000000".equals(server.store.lastCode("+852-51234567")) ? "111111" : "000000");
        click(register, R.id.btn_login_next);
        // The code is only checked when the password is submitted on the next screen. The register
        // screen stays open, so the code is retyped there.
        final ECSetPwdActivity wrong = (ECSetPwdActivity) follow();
        type(wrong, R.id.inputPassword, "hk12345");
        click(wrong, R.id.btn_next);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.et_code, server.store.lastCode("+852-51234567"));
        click(register, R.id.btn_login_next);
        final ECSetPwdActivity setPwd = (ECSetPwdActivity) follow();
        type(setPwd, R.id.inputPassword, "hk12345");
        click(setPwd, R.id.btn_next);
        waitFor(() -> "+852-51234567".equals(CurrentUser.get().phone));
        // The stub stores the password as typed, so it is compared directly.
        assertEquals("hk12345", server.store.find("users", "phone", "+852-51234567").get("password").getAsString());
    }

    @Test
    public void changeThePasswordCheckedHereAndByTheServer() throws Exception {
        signIn("13800000001", "abc123");
        ECEditPwdActivity edit = TestApp.start(ECEditPwdActivity.class);
        type(edit, R.id.inputPassword, "abc123");
        // Five characters, below the six-character minimum, so the screen refuses it locally with
        // a toast and no wait.
        type(edit, R.id.inputPassword2, "new12");
        type(edit, R.id.inputPassword3, "new12");
        click(edit, R.id.btn_next);
        assertEquals("新密码长度必须在6-18位之间", ShadowToast.getTextOfLatestToast());

        // The new password now has a valid length, but the old one is wrong, and the server
        // refuses it.
        type(edit, R.id.inputPassword, "abc999");
        type(edit, R.id.inputPassword2, "new123");
        type(edit, R.id.inputPassword3, "new123");
        click(edit, R.id.btn_next);
        waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password changes; the two new-password fields keep new123.
        type(edit, R.id.inputPassword, "abc123");
        click(edit, R.id.btn_next);
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new123", server.store.find("users", "id", "u1").get("password").getAsString());
    }

    @Test
    public void forgottenPasswordByPhoneNeedsTheCaptchaThenTheSmsCode() throws Exception {
        StartActivity start = TestApp.start(StartActivity.class);
        Intent toLogin = shadowOf(start).getNextStartedActivityForResult().intent;
        nextStarted();
        LoginActivity login = TestApp.start(LoginActivity.class, toLogin);
        // The trouble-logging link finishes the login screen at once, leaving a result for the
        // start screen.
        click(login, R.id.trouble_logging_click);
        assertTrue(login.isFinishing());
        // Passing that result to the start screen makes it open the forgotten-password screen in
        // phone mode.
        shadowOf(start).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        final LoginForgetPasswordActivity forget = (LoginForgetPasswordActivity) follow();
        assertTrue(forget.isPhoneMode);

        // The screen fetches a captcha session when it opens; it must exist before the wrong
        // captcha is submitted.
        waitFor(() -> forget.sessionToken != null);
        type(forget, R.id.et_number, "13800000002");
        type(forget, R.id.et_code, "abcd");
        // The token before the failed submit, used to detect the fresh captcha the screen loads
        // after the error.
        final String first = forget.sessionToken;
        click(forget, R.id.loginSubmitBtn);
        waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        waitFor(() -> !first.equals(forget.sessionToken));
        // The stub keeps each captcha's answer under its session token, so the right answer is
        // read from there.
        type(forget, R.id.et_code, server.store.captchas.get(forget.sessionToken));
        click(forget, R.id.loginSubmitBtn);
        // Peeks rather than pops, so follow can still take the verification screen. The null check
        // avoids reading a component while nothing is queued.
        waitFor(() -> ECVerificationCodeActivity.class.getName().equals(shadowOf(TestApp.app()).peekNextStartedActivity() == null
                ? null : shadowOf(TestApp.app()).peekNextStartedActivity().getComponent().getClassName()));
        final ECVerificationCodeActivity code = (ECVerificationCodeActivity) follow();
        assertEquals("forget", code.action);
        waitFor(() -> server.store.lastCode("13800000002") != null);
        type(code, R.id.reg_phone_number, server.store.lastCode("13800000002"));
        click(code, R.id.btn_next);
        final ECSetPwdActivity setPwd = (ECSetPwdActivity) follow();
        type(setPwd, R.id.inputPassword, "lisi999");
        click(setPwd, R.id.btn_next);
        waitFor(() -> "李四".equals(CurrentUser.get().name));
        assertEquals("lisi999", server.store.find("users", "id", "u2").get("password").getAsString());
    }

    @Test
    public void forgottenPasswordByMailSendsTheLinkAndSendsItAgainThenTheMailLogsIn() throws Exception {
        StartActivity start = TestApp.start(StartActivity.class);
        Intent toLogin = shadowOf(start).getNextStartedActivityForResult().intent;
        nextStarted();
        // Answers the start screen as if the login screen had chosen the e-mail path, which opens
        // the forgotten-password screen for a result.
        shadowOf(start).receiveResult(toLogin, Activity.RESULT_OK, new Intent(LoginListener.ACTION_GO_EMAIL));
        Intent toForget = shadowOf(start).getNextStartedActivityForResult().intent;
        LoginForgetPasswordActivity forget = (LoginForgetPasswordActivity) follow();
        type(forget, R.id.inputName, "nobody@xingqiao.com");
        click(forget, R.id.loginSubmitBtn);
        // Submitting first asks for confirmation in a dialog, and the request goes out only after
        // the confirm.
        confirm();
        waitFor(() -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));

        type(forget, R.id.inputName, "lisi@xingqiao.com");
        click(forget, R.id.loginSubmitBtn);
        confirm();
        waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        LoginEmailSentActivity sent = (LoginEmailSentActivity) follow();
        TextView resend = sent.findViewById(R.id.tv_resend_email);
        ((Spanned) resend.getText()).getSpans(0, resend.length(), ClickableSpan.class)[0].onClick(resend);
        waitFor(() -> "邮件已重新发送".equals(ShadowToast.getTextOfLatestToast()));
        // The outbox holds one entry per sent mail with the address first. The first send and the
        // resend make two for this address.
        assertEquals(2, server.store.outbox.stream().filter(m -> m[0].equals("lisi@xingqiao.com")).count());
        click(sent, R.id.btn_next);
        // The sent screen's result goes back to the forgotten-password screen, which finishes and
        // passes its own result to the start screen. The start screen then opens the login screen
        // with the address filled in.
        shadowOf(forget).receiveResult(shadowOf(forget).getNextStartedActivityForResult().intent,
                shadowOf(sent).getResultCode(), shadowOf(sent).getResultIntent());
        assertTrue(forget.isFinishing());
        shadowOf(start).receiveResult(toForget, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        LoginActivity login = (LoginActivity) follow();
        assertEquals("lisi@xingqiao.com", ((TextView) login.findViewById(R.id.reg_phone_number)).getText().toString());

        LoginEmailForgetActivity byPhone = TestApp.start(LoginEmailForgetActivity.class,
                new Intent(TestApp.app(), LoginEmailForgetActivity.class).putExtra("extra_phone_forget", true));
        // The submit button stays disabled while the number field is empty.
        assertFalse(byPhone.findViewById(R.id.loginSubmitBtn).isEnabled());
        type(byPhone, R.id.reg_phone_number, "13800000002");
        // In phone mode, submit starts the verification screen directly with action forget; the
        // next-started check runs with no wait.
        click(byPhone, R.id.loginSubmitBtn);
        Intent next = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(ECVerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("forget", next.getStringExtra("action"));
    }

    @Test
    public void aTrustedDeviceIsCheckedWithTheAccountsOwnPhoneAndItsSmsCode() throws Exception {
        signIn("13800000001", "abc123");
        TrustedDevicePhoneActivity trust = TestApp.start(TrustedDevicePhoneActivity.class);
        // This number exists but is not this account's bound phone, so the server refuses it and
        // nothing is started.
        type(trust, R.id.et_number, "13800000002");
        click(trust, R.id.loginSubmitBtn);
        waitFor(() -> "该手机号不是账号绑定的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        type(trust, R.id.et_number, "13800000001");
        click(trust, R.id.loginSubmitBtn);
        waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        Intent toCode = shadowOf(TestApp.app()).peekNextStartedActivity();
        final ECVerificationCodeActivity code = (ECVerificationCodeActivity) follow();
        assertEquals("trust", code.action);
        waitFor(() -> server.store.lastCode("13800000001") != null);
        // A code that cannot match: 111111 if the store issued 000000, otherwise 000000.
        type(code, R.id.reg_phone_number, "000000".equals(server.store.lastCode("13800000001")) ? "111111" : "000000");
        click(code, R.id.btn_next);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(code, R.id.reg_phone_number, server.store.lastCode("13800000001"));
        click(code, R.id.btn_next);
        waitFor(code::isFinishing);
        // Confirming trust finishes the code screen without starting any other screen.
        assertNull(nextStarted());
        shadowOf(trust).receiveResult(toCode, shadowOf(code).getResultCode(), null);
        assertTrue(trust.isFinishing());
        assertEquals(1, server.store.find("users", "id", "u1").getAsJsonArray("trustedDevices").size());
        // The trust flow adds one trusted device and leaves the password untouched.
        assertEquals("abc123", server.store.find("users", "id", "u1").get("password").getAsString());

        // With the phone passed in as an extra, submit works without typing, and the phone goes on
        // to the next screen as the mPhone extra.
        TrustedDevicePhoneActivity preset = TestApp.start(TrustedDevicePhoneActivity.class,
                new Intent(TestApp.app(), TrustedDevicePhoneActivity.class).putExtra("extra_phone_trusted", "13800000001"));
        click(preset, R.id.loginSubmitBtn);
        waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        assertEquals("13800000001", shadowOf(TestApp.app()).getNextStartedActivity().getStringExtra("mPhone"));
    }
}
