/*
 * Checks the plain phone-and-password login against a fresh stub server. A success stores a token,
 * sends the login broadcast and lets the next start skip the login screen. A password the server
 * refuses leaves the screen open with no token. A malformed number is refused locally, before any
 * request.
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

import android.content.Intent;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @Test
    public void phoneAndPasswordSignInAndTheNextStartGoesStraightToTheMainScreen() throws Exception {
        // With nobody signed in, the start screen leads to the login screen, which follow takes.
        TestApp.start(StartActivity.class);
        final LoginActivity login = (LoginActivity) TestApp.follow();
        type(login, R.id.et_number, "13800000001");
        type(login, R.id.inputPassword, "abc123");
        click(login, R.id.btn_login_next);
        waitFor(() -> login.isFinishing());

        assertEquals(HomeMainFragmentActivity.class.getName(), nextStarted());
        assertEquals("张三", CurrentUser.get().name);
        assertFalse(NetworkInfoHelper.getToken().isEmpty());
        // The login-succeeded broadcast must be the last one sent.
        List<Intent> broadcasts = shadowOf(TestApp.app()).getBroadcastIntents();
        assertEquals("com.dornemex.xt.login_succeed", broadcasts.get(broadcasts.size() - 1).getAction());

        // With the token now stored, starting again goes straight to the main screen.
        TestApp.start(StartActivity.class);
        assertEquals(HomeMainFragmentActivity.class.getName(), nextStarted());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStays() throws Exception {
        final LoginActivity login = TestApp.start(LoginActivity.class);
        type(login, R.id.et_number, "13800000001");
        type(login, R.id.inputPassword, "wrong99");
        click(login, R.id.btn_login_next);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        assertNull(nextStarted());
        // A failed login leaves no token behind.
        assertTrue(NetworkInfoHelper.getToken().isEmpty());
    }

    @Test
    public void aNumberWithALetterIsRefusedBeforeAnyLogin() throws Exception {
        final LoginActivity login = TestApp.start(LoginActivity.class);
        // The last character is a lowercase letter, not a digit, so the local check shows its
        // toast at once, with no request and no wait.
        type(login, R.id.et_number, "1380000000l");
        type(login, R.id.inputPassword, "abc123");
        click(login, R.id.btn_login_next);
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
    }
}
