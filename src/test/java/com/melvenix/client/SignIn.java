package com.melvenix.client;

import static org.robolectric.Shadows.shadowOf;

import com.dornemex.eas.eclite.ui.login.LoginActivity;

/**
 * Signs a user of the seed in through the login screen, as a user does.
 */
public final class SignIn {

    private SignIn() {
    }

    public static void as(String phone, String password) throws Exception {
        final LoginActivity login = TestApp.start(LoginActivity.class);
        TestApp.type(login, R.id.et_number, phone);
        TestApp.type(login, R.id.inputPassword, password);
        TestApp.click(login, R.id.btn_login_next);
        TestApp.waitFor(login::isFinishing);
        shadowOf(TestApp.app()).clearNextStartedActivities();
    }
}
