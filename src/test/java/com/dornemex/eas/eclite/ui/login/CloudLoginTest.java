/*
 * Drives a cloud-account login against the stub server: a wrong password, then the right one,
 * which opens the mobile-binding screen, where a wrong and then the issued SMS code complete the
 * bind. The binding screen's result is handed back to the login screen by hand. The test then
 * checks that the login finished, the current user carries the bound phone, and the store's user
 * record now holds a phone.
 */
package com.dornemex.eas.eclite.ui.login;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A cloud account logs in, binding a mobile first when the server asks for one.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {

    @Test
    public void aCloudAccountWithoutAMobileBindsOneThenLogsIn() throws Exception {
        StubServer server = TestApp.startServer();
        final LoginActivity login = TestApp.start(LoginActivity.class, new Intent(TestApp.app(), LoginActivity.class)
                .putExtra("extra_show_fagment", "CirrusCloudLoginFragment"));
        type(login, R.id.reg_phone_number, "jdy_zhaoliu");
        type(login, R.id.inputPassword, "zhao000");
        click(login, R.id.btn_login_next);
        // This toast is the only sign that the first attempt failed. The login screen stays open,
        // so the password field is simply retyped.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.inputPassword, "zhao666");
        click(login, R.id.btn_login_next);
        waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        // Kept so the same intent can be passed back as the request when the bind screen's result
        // is delivered below.
        final Intent toBind = shadowOf(TestApp.app()).peekNextStartedActivity();
        assertEquals(MobileBindInputActivity.class.getName(), toBind.getComponent().getClassName());
        final MobileBindInputActivity bind = (MobileBindInputActivity) TestApp.follow();
        type(bind, R.id.et_number, "13900000005");
        click(bind, R.id.tv_get_code);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that cannot be the one the store last issued: 111111 if it sent 000000,
        // otherwise 000000. This attempt therefore always fails and shows the error toast.
        type(bind, R.id.et_code, "000000".equals(server.store.lastCode("13900000005")) ? "111111" : "000000");
        click(bind, R.id.btn_next);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_code, server.store.lastCode("13900000005"));
        click(bind, R.id.btn_next);
        waitFor(() -> bind.isFinishing());

        // Robolectric does not route a finished activity's result to its caller, so the bind
        // screen's result code is delivered to the login screen explicitly. Only after that does
        // the login screen finish.
        shadowOf(login).receiveResult(toBind, shadowOf(bind).getResultCode(), null);
        waitFor(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("赵六", CurrentUser.get().name);
        assertEquals("13900000005", CurrentUser.get().phone);
        assertFalse(server.store.find("users", "id", "u4").get("phone").getAsString().isEmpty());
    }
}
